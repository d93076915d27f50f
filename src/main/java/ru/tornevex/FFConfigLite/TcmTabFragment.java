/*
 * TCM screen: builds a two-tab layout whose pages come from TcmPagerAdapter, after setting the
 * shared AppState bus and header values that later sends use. The bus warning uses the
 * highSpeedCan value left by the previous screen, and only then is it set to true. Tab clicks move
 * the pager, and page swipes update the selected tab.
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

public class TcmTabFragment extends Fragment {

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root;
        root = inflater.inflate (R.layout.activity_tab, container, false);

        MainActivity.toolbar.setSubtitle (R.string.title_tcm);

        // The warning appears only when the bus was medium-speed, connected and not suppressed.
        // All three flags are evaluated because of &.
        if (!AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
            new AlertDialog.Builder(root.getContext ()).setTitle(R.string.hs_can)
                    .setMessage(R.string.Vysokay_shina)
                    .setPositiveButton(android.R.string.yes, null)
                    .create().show();
        }

        // Set after the check, so reopening this screen or the scanner shows no warning while it
        // stays true.
        AppState.highSpeedCan = true;

        AppState.protocolCommand = "AT TP6\r";
        // The header and reply address differ from the scanner's pair; opening this screen
        // replaces them for later sends.
        AppState.headerCommand = "AT SH7E1\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuHeader = "7E9";

        final TabLayout tabLayout = root.findViewById (R.id.tab_layout);

        // The tab count read after these two additions is what TcmPagerAdapter is given as its
        // page count.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Proc));

        tabLayout.setTabGravity (TabLayout.GRAVITY_FILL);

        final ViewPager pager = root.findViewById(R.id.pager);

        // getChildFragmentManager is used because the pages are fragments nested inside this one.
        final androidx.fragment.app.FragmentPagerAdapter  adapter = new TcmPagerAdapter( getChildFragmentManager(), tabLayout.getTabCount ());

        pager.setAdapter(adapter);

        // The listener links swipes to the tabs, and the listener below links tab taps to the
        // pager, so the two stay in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position is used directly as the page index, so tab order must match the
                // adapter's page order.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        return root;
    }

}
