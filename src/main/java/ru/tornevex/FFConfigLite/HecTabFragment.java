/*
 * Hosts the Hec module's four pages in a TabLayout and ViewPager and sets the shared AppState
 * connection values for this module. It is the only module tab in these files that sets
 * highSpeedCan to true, and its protocol command differs from the Eatc and Gem tabs. After the
 * optional warning, it writes the protocol, header, long-command and ECU-header values and builds
 * the tabs with a HecPagerAdapter.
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

public class HecTabFragment extends Fragment {
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_tab, container, false);
        MainActivity.toolbar.setSubtitle(R.string.title_hec);
        // This is the inverse of the other module tabs: it warns when the tab opened before it
        // left highSpeedCan false while connected. It must run before highSpeedCan is set to true.
        if(!AppState.highSpeedCan&AppState.connected&!AppState.warningShown){
        	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
            adb.setTitle(R.string.hs_can);
            adb.setMessage(R.string.Vysokay_shina);
            adb.setPositiveButton(android.R.string.yes, null);
            adb.create().show(); 
        }
        // This leaves the flag true, so an Eatc or Gem tab opened next while connected shows its
        // own warning.
        AppState.highSpeedCan = true;
 	   		AppState.protocolCommand = "AT TP6\r";
 	   		AppState.headerCommand = "AT SH 720\r";
 	   		AppState.allowLongCommand = "AT AL\r";
 	   		AppState.ecuHeader = "728";
       
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        TabLayout.Tab firstTab = tabLayout.newTab().setText(R.string.Tab_Info);
        tabLayout.addTab(firstTab); 
        TabLayout.Tab secondTab = tabLayout.newTab().setText(R.string.Tab_Conf1);
        tabLayout.addTab(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab().setText(R.string.Tab_Conf2);
        tabLayout.addTab(thirdTab);
        TabLayout.Tab fourthTab = tabLayout.newTab().setText(R.string.Tab_Proc);
        tabLayout.addTab(fourthTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = root.findViewById(R.id.pager);
        // The adapter is sized by getTabCount(), which is 4 here, so pages 0 to 3 match the tabs.
        final HecPagerAdapter adapter = new HecPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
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
