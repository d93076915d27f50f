package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Module tab host that switches AppState to the high-speed bus settings.
 */
public class HecTabFragment extends Fragment {
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_tab, container, false);
        MainActivity.toolbar.setSubtitle(R.string.title_hec);
        // This is the inverse of the other module tabs: it warns when the tab opened before it
        // left highCan false while connected. It must run before highCan is set to true.
        if(!AppState.highCan&AppState.connected&!AppState.warningShown){
        	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
            adb.k(R.string.hs_can);
            adb.f(R.string.Vysokay_shina);
            adb.i(android.R.string.yes, null);
            adb.a().show(); 
        }
        // These overwrite the bus, header and module id left by any other tab. Note the header
        // string has a space after SH, unlike the other tabs.
        AppState.highCan = true;
 	   		AppState.tpCommand = "AT TP6\r";
 	   		AppState.shCommand = "AT SH 720\r";
 	   		AppState.alCommand = "AT AL\r";
 	   		AppState.moduleId = "728";
       
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        TabLayout.Tab firstTab = tabLayout.newTab().r(R.string.Tab_Info);
        tabLayout.d(firstTab); 
        TabLayout.Tab secondTab = tabLayout.newTab().r(R.string.Tab_Conf1);
        tabLayout.d(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab().r(R.string.Tab_Conf2);
        tabLayout.d(thirdTab);
        TabLayout.Tab fourthTab = tabLayout.newTab().r(R.string.Tab_Proc);
        tabLayout.d(fourthTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.pager);
        // Four tabs are added above, so the adapter is built with a count of 4.
        final HecPagerAdapter adapter = new HecPagerAdapter(y(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.c(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        
        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            public void c(TabLayout.Tab tab) {
            	
            }

            @Override
            public void b(TabLayout.Tab tab) {
               viewPager.setCurrentItem(tab.g());
            }

            @Override
            public void a(TabLayout.Tab tab) {
            	
            }
        });


    return root;
    }

}
