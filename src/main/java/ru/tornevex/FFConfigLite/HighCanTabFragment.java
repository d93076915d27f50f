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
 * Counterpart of MediumCanTabFragment for the high-speed bus, using BreakPagerAdapter for the
 * pages.
 */
public class HighCanTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tab, container, false);

        // Устанавливаем подзаголовок
        MainActivity.toolbar.setSubtitle(R.string.title_break);

        // Предупреждаем о переключении на высокоскоростную шину CAN
        if (!AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
            // The warning appears only when connected and coming from the medium-speed bus.
            // highSpeedCan is read before it is set to true below.
            new AlertDialog.Builder(rootView.getContext())
                    .setTitle(R.string.hs_can)
                    .setMessage(R.string.Vysokay_shina)
                    .setPositiveButton(android.R.string.yes, null)
                    .create().show();
        }
        // Выбираем шину через AT TP6 / SH 760 / AT AL
        AppState.highSpeedCan = true;
        // Overwrites the same shared settings as MediumCanTabFragment. They stay until another
        // fragment writes them.
        AppState.protocolCommand = "AT TP6\r"; // CAN
        AppState.headerCommand = "AT SH 760\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuHeader = "768";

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
        final BreakPagerAdapter adapter = new BreakPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        // The page count comes from getTabCount(), so the tabs must be added first.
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
