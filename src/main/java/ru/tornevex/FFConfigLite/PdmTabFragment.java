/*
 * Sets up the PDM screen: it clears the high-speed flag, stores this module's command strings and
 * reply header 749 in AppState, and builds three tabs, Info, Conf and Proc, backed by
 * PdmPagerAdapter. The pager and the tab bar follow each other both ways.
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

public class PdmTabFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.activity_tab, container, false);
        MainActivity.toolbar.setSubtitle(R.string.title_pdm);
        // Warns only when connected, not yet warned, and a previous screen such as PCM left
        // highSpeedCan true. The flag is cleared right after, so moving between PDM and RCM gives
        // no warning.
        if(AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
                final AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.ms_can)
                        .setMessage(R.string.Srednya_shina)
                        .setPositiveButton(android.R.string.yes, null).create();
                dialog.show();
           }
        // These shared fields are overwritten every time this view is built, so the module opened
        // last decides them.
        AppState.highSpeedCan = false;
        AppState.protocolCommand = "AT TPB\r";
        AppState.headerCommand = "AT SH741\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuHeader = "749";

        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Conf));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Proc));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = rootView.findViewById(R.id.pager);
        // Three tabs give a page count of three, which matches the three positions PdmPagerAdapter
        // returns.
        final PdmPagerAdapter adapter = new PdmPagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        return rootView;
    }

}
