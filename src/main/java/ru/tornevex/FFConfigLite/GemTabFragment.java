/*
 * Hosts the Gem module's five pages in a TabLayout and ViewPager and points the shared AppState
 * connection settings at this module. It may first show a bus warning. It then writes the
 * protocol, header, long-command and ECU-header values that later command sending reads, and
 * builds five tabs with a GemPagerAdapter.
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

public class GemTabFragment extends Fragment {
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_tab, container, false);
        // MainActivity.toolbar is a static shared with the activity, so it must already be set
        // when this view is created.
        MainActivity.toolbar.setSubtitle(R.string.title_gem);
        // Warns only when the tab opened before this one left highSpeedCan true while connected.
        // That is why this check runs before highSpeedCan is set to false.
        if(AppState.highSpeedCan&AppState.connected&!AppState.warningShown){
        	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
            adb.setTitle(R.string.ms_can);
            adb.setMessage(R.string.Srednya_shina);
            adb.setPositiveButton(android.R.string.yes, null);
            adb.create().show(); 
        }
        // These values are set after the check and on every view creation, so coming back to this
        // tab restores them after another module's tab has replaced them.
        AppState.highSpeedCan = false;
 	   		AppState.protocolCommand = "AT TPB\r";
 	   		AppState.headerCommand = "AT SH726\r";
 	   		AppState.allowLongCommand = "AT AL\r";
 	   		AppState.ecuHeader = "72E";
       
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        TabLayout.Tab firstTab = tabLayout.newTab().setText(R.string.Tab_Info);
        tabLayout.addTab(firstTab); 
        TabLayout.Tab secondTab = tabLayout.newTab().setText(R.string.Tab_Conf1);
        tabLayout.addTab(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab().setText(R.string.Tab_Conf2);
        tabLayout.addTab(thirdTab);
        TabLayout.Tab fourthTab = tabLayout.newTab().setText(R.string.Tab_Conf3);
        tabLayout.addTab(fourthTab);
        TabLayout.Tab fifthTab = tabLayout.newTab().setText(R.string.Tab_Proc);
        tabLayout.addTab(fifthTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = root.findViewById(R.id.pager);
        // getTabCount() is 5 here, so the adapter is asked for pages 0 to 4, one per tab.
        final GemPagerAdapter adapter = new GemPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener and the tab listener below keep pages and tabs in step both ways: swiping
        // moves the indicator, and tapping a tab moves the pager.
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
