/*
 * Hosts the Eatc module's three pages in a TabLayout and ViewPager and points the shared AppState
 * connection settings at this module. After the optional bus warning, it writes the protocol,
 * header, long-command and ECU-header values that later command sending reads from AppState. It
 * then builds the tabs and an EatcPagerAdapter sized from the tab count.
 */
package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class EatcTabFragment extends Fragment {
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_tab, container, false);
        // MainActivity.toolbar is a static shared with the activity, so it must already be set
        // when this view is created.
        MainActivity.toolbar.setSubtitle(R.string.title_eatc);
        
        // Warns only when the previously opened tab left highSpeedCan true while connected. The
        // check must run before highSpeedCan is overwritten below. The three booleans are combined
        // with non-short-circuit &, so all three are read. This fragment never sets warningShown.
        if(AppState.highSpeedCan&AppState.connected&!AppState.warningShown){
            AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
            adb.setTitle(R.string.ms_can);
            adb.setMessage(R.string.Srednya_shina);
            adb.setPositiveButton(android.R.string.yes, null);
            adb.create().show(); 
        }
        // These assignments run on every view creation, so returning to this tab restores its
        // values after another module's tab has replaced them.
        AppState.highSpeedCan = false;
 	   		AppState.protocolCommand = "AT TPB\r";
 	   		AppState.headerCommand = "AT SH733\r";
 	   		AppState.allowLongCommand = "AT AL\r";
 	   		AppState.ecuHeader = "73B";
       
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        TabLayout.Tab firstTab = tabLayout.newTab().setText(R.string.Tab_Info);
        tabLayout.addTab(firstTab); 
        TabLayout.Tab secondTab = tabLayout.newTab().setText(R.string.Tab_Conf);
        tabLayout.addTab(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab().setText(R.string.Tab_Proc);
        tabLayout.addTab(thirdTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = root.findViewById(R.id.pager);
        // The adapter gets tabLayout.getTabCount(), which is 3 here, so the pager offers exactly
        // one page per tab.
        final EatcPagerAdapter adapter = new EatcPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // The two listeners keep tabs and pages in step both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            	
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            	
            }
        });


    return root;
    }

}
