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
        if (AppState.highCanSelected & AppState.connected & !AppState.warningShown) {
            // The warning appears only when a connected session comes here from the high-speed
            // bus. The check must run before highCanSelected is cleared below, or it could never
            // be true.
            new AlertDialog.Builder(rootView.getContext())
                    .setTitle(R.string.ms_can)
                    .setMessage(R.string.Srednya_shina)
                    .setPositiveButton(android.R.string.yes, null)
                    .create().show();
        }

        // Выбираем шину через AT TPB / SH 727 / AT AL
        AppState.highCanSelected = false;
        // These are static and shared, so opening this fragment overrides what HighCanTabFragment
        // set. They stay in force until another fragment writes them again.
        AppState.protocolCommand = "AT TPB\r"; // CAN
        AppState.headerCommand = "AT SH727\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.targetAddress = "72F";

        // Получаем TabLayout
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Устанавливаем вкладки
        tabLayout.d(tabLayout.y().r(R.string.Tab_Info));
        tabLayout.d(tabLayout.y().r(R.string.Tab_Conf));
        tabLayout.d(tabLayout.y().r(R.string.Tab_Proc));
        // С помощью setGravity распределяем сами вкладки по равной ширине
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Находим ViewPager
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Адаптер страниц по числу вкладок
        final TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(y(), tabLayout.getTabCount());
        // The page count was taken from getTabCount(), so all three tabs must be added before the
        // adapter is built.
        viewPager.setAdapter(adapter);

        viewPager.c(new TabLayout.h(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {

            }

            @Override
            public void b(TabLayout.g tab) {
                viewPager.setCurrentItem(tab.g());
            }

            @Override
            public void c(TabLayout.g tab) {

            }
        });
        return rootView;
    }
}
