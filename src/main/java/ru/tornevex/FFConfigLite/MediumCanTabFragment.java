package ru.tornevex.FFConfigLite;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the medium-speed CAN pages. It switches the shared connection settings to that bus and
 * builds three tabs bound to a ViewPager.
 */
public class MediumCanTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tab, container, false);

        // Устанавливаем подзаголовок
        MainActivity.toolbar.setSubtitle(R.string.title_acu);

        // Предупреждаем о переключении на среднескоростную шину CAN
        if (AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
            // The warning appears only when a connected session comes here from the high-speed
            // bus. The check must run before highSpeedCan is cleared below, or it could never
            // be true.
            new AlertDialog.Builder(rootView.getContext())
                    .setTitle(R.string.ms_can)
                    .setMessage(R.string.Srednya_shina)
                    .setPositiveButton(android.R.string.yes, null)
                    .create().show();
        }

        // Выбираем шину через AT TPB / SH 727 / AT AL
        AppState.highSpeedCan = false;
        // These are static and shared, so opening this fragment overrides what HighCanTabFragment
        // set. They stay in force until another fragment writes them again.
        AppState.protocolCommand = "AT TPB\r"; // CAN
        AppState.headerCommand = "AT SH727\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuHeader = "72F";

        // Получаем TabLayout
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        // Устанавливаем вкладки
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Conf));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Proc));
        // С помощью setGravity распределяем сами вкладки по равной ширине
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Находим ViewPager
        final ViewPager viewPager = rootView.findViewById(R.id.pager);
        // Адаптер страниц по числу вкладок
        final TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        // The page count was taken from getTabCount(), so all three tabs must be added before the
        // adapter is built.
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
