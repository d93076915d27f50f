package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Привязка к Базовому фрагменту
        View v = inflater.inflate(R.layout.activity_tab, container, false);
        //Корректировка Subtitle
        MainActivity.toolbar.setSubtitle(R.string.title_ddm);

        // The non-short-circuit & evaluates all three flags. The dialog shows only when a warning
        // is pending, the link is up and the warning has not been shown.
        if( AppState.pendingWarning & AppState.connected & !AppState.warningShown) {
            new d_2.a_2(v.getContext())
                      .k(R.string.ms_can)
                    .f(R.string.Srednya_shina)
                     .i(android.R.string.yes,null)
                    .a().show();
        }

        // Cleared whether or not the dialog appeared, so a pending warning is dropped if not
        // connected at this moment.
        AppState.pendingWarning = false;
        //Установка значений по умолчанию
        AppState.atTpbCommand = "AT TPB" + '\r';
        AppState.atHeaderCommand = "AT SH740" + '\r';
        AppState.atAlCommand = "AT AL" + '\r';
        AppState.ecuAddress = "748"; //Эбу

        // настройка TabLayout (укладки вкладок)
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        //смотреть values->strings.xml
        tabLayout.d(tabLayout.y().r(R.string.Tab_Info));
        tabLayout.d(tabLayout.y().r(R.string.Tab_Conf));
        tabLayout.d(tabLayout.y().r(R.string.Tab_Proc));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        // Создаем адаптер, который будет менять контент во ViewPager в зависимости от нужной вкладки
        PcmPagerAdapter adapter = new PcmPagerAdapter(y(), tabLayout.getTabCount());
        pager.setAdapter(adapter);

        pager.c(new TabLayout.h(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {
            }

            @Override
            public void b(TabLayout.g tab) {
                pager.setCurrentItem(tab.g());
            }

            @Override
            public void c(TabLayout.g tab) {
            }
        });

        return v;
    }

}
