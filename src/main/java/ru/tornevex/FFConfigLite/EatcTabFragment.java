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
 * Module tab host. Opening it rewrites the shared AppState bus settings for this module.
 */
public class EatcTabFragment extends Fragment {
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_tab, container, false);
        MainActivity.toolbar.setSubtitle(R.string.title_eatc);
        
        // Warns only when the previously opened tab left highCan true while connected. The check
        // must run before highCan is overwritten below. The three booleans are combined with
        // non-short-circuit &, so all three are read. This fragment never sets warningShown.
        if(AppState.highCan&AppState.connected&!AppState.warningShown){
            AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
            adb.k(R.string.ms_can);
            adb.f(R.string.Srednya_shina);
            adb.i(android.R.string.yes, null);
            adb.a().show(); 
        }
        // These values replace whatever another module tab set, so the last tab opened decides the
        // bus, header and module id.
        AppState.highCan = false;
 	   		AppState.tpCommand = "AT TPB\r";
 	   		AppState.shCommand = "AT SH733\r";
 	   		AppState.alCommand = "AT AL\r";
 	   		AppState.moduleId = "73B";
       
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        TabLayout.Tab firstTab = tabLayout.newTab().r(R.string.Tab_Info);
        tabLayout.d(firstTab); 
        TabLayout.Tab secondTab = tabLayout.newTab().r(R.string.Tab_Conf);
        tabLayout.d(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab().r(R.string.Tab_Proc);
        tabLayout.d(thirdTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.pager);
        // The page count comes from the tabs added above, here 3. The adapter must be able to
        // supply that many pages.
        final PdmPagerAdapter adapter = new PdmPagerAdapter(y(), tabLayout.getTabCount());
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
