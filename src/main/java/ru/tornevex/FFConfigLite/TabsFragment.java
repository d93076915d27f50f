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
 * Two-tab screen. Opening it repoints the shared AppState command fields away from the values
 * ScannerFragment sets.
 */
public class TabsFragment extends Fragment {

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root;
        root = inflater.inflate (R.layout.activity_tab, container, false);

        MainActivity.toolbar.setSubtitle (R.string.title_tcm);

        // The warning appears only while not yet initialized, connected and not already warned.
        // All three flags are evaluated because of &.
        if (!AppState.initialized & AppState.connected & !AppState.highSpeedWarned) {
            new AlertDialog.Builder(root.getContext ()).k (R.string.hs_can)
                    .f (R.string.Vysokay_shina)
                    .i (android.R.string.yes, null)
                    .a ().show();
        }

        AppState.initialized = true;

        // Header and reply address are written together and must stay a matching pair.
        AppState.initCommand = "AT TP6\r";
        AppState.headerCommand = "AT SH7E1\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuAddress = "7E9";

        final TabLayout tabLayout = root.findViewById (R.id.tab_layout);

        // Two tabs are added, so the adapter gets a tab count of 2.
        tabLayout.d(tabLayout.y().r(R.string.Tab_Info));
        tabLayout.d(tabLayout.y().r(R.string.Tab_Proc));

        tabLayout.setTabGravity (TabLayout.GRAVITY_FILL);

        final ViewPager pager = root.findViewById(R.id.pager);

        final androidx.fragment.app.v  adapter = new TabPagerAdapter2( y(), tabLayout.getTabCount ());

        // TabLayoutOnPageChangeListener moves the tab indicator when the page is swiped.
        pager.setAdapter(adapter);

        pager.c(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.Tab tab) {

            }

            @Override
            public void b(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same position.
                pager.setCurrentItem(tab.g());
            }

            @Override
            public void c(TabLayout.Tab tab) {

            }
        });

        return root;
    }

}
