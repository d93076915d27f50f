/*
 * Sets up the PCM screen: it marks the session as high-speed CAN, stores the matching command
 * strings and reply header in AppState, and builds two tabs, Info and Proc, paged by
 * TabPagerAdapter. The tab bar and the pager stay in step both ways: pager swipes update the tabs
 * through TabLayoutOnPageChangeListener, and tab taps move the pager through setCurrentItem.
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

public class PcmTabFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.activity_tab, container, false);
        MainActivity.toolbar.setSubtitle(R.string.title_pcm);
        // The warning appears only when connected, not already warned, and the previous screen
        // left highSpeedCan false, as the PDM and RCM screens do. Because the flag is set true
        // right after, reopening PCM does not warn again.
        if(!AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
            final AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.hs_can)
                    .setMessage(R.string.Vysokay_shina)
                    .setPositiveButton(android.R.string.yes, null).create();
            dialog.show();
        }
        AppState.highSpeedCan = true;
        AppState.protocolCommand = "AT TP6\r";
        AppState.headerCommand = "AT SH7E0\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuHeader = "7E8";

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Proc));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = view.findViewById(R.id.pager);
        // The page count comes from the tab count, so the tabs must be added before the adapter is
        // built.
        final TabPagerAdapter adapter = new TabPagerAdapter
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
        return view;
    }
}
