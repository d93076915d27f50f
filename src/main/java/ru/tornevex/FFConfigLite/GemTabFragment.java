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
 * GEM module tab host. It selects the bus settings for this module each time it is created.
 */
public class GemTabFragment extends Fragment {
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_tab, container, false);
        MainActivity.toolbar.setSubtitle(R.string.title_gem);
        // Warns only when the tab opened before this one left highCan true while connected. That
        // is why this check runs before highCan is set to false.
        if(AppState.highCan&AppState.connected&!AppState.warningShown){
        	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
            adb.k(R.string.ms_can);
            adb.f(R.string.Srednya_shina);
            adb.i(android.R.string.yes, null);
            adb.a().show(); 
        }
        // These overwrite the AppState values left by any other module tab. Commands sent
        // afterwards use whatever was set last.
        AppState.highCan = false;
 	   		AppState.tpCommand = "AT TPB\r";
 	   		AppState.shCommand = "AT SH726\r";
 	   		AppState.alCommand = "AT AL\r";
 	   		AppState.moduleId = "72E";
       
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        TabLayout.Tab firstTab = tabLayout.newTab().r(R.string.Tab_Info);
        tabLayout.d(firstTab); 
        TabLayout.Tab secondTab = tabLayout.newTab().r(R.string.Tab_Conf1);
        tabLayout.d(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab().r(R.string.Tab_Conf2);
        tabLayout.d(thirdTab);
        TabLayout.Tab fourthTab = tabLayout.newTab().r(R.string.Tab_Conf3);
        tabLayout.d(fourthTab);
        TabLayout.Tab fifthTab = tabLayout.newTab().r(R.string.Tab_Proc);
        tabLayout.d(fifthTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.pager);
        // Five tabs are added above, so the adapter is built with a count of 5. The adapter must
        // supply a page for each index from 0 to 4.
        final GemPagerAdapter adapter = new GemPagerAdapter(y(), tabLayout.getTabCount());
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
