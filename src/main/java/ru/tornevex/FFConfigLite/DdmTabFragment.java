package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class DdmTabFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Привязка к Базовому фрагменту
        View rootView = inflater.inflate(R.layout.activity_tab, container, false);
        //Корректировка Subtitle
        MainActivity.toolbar.setSubtitle(R.string.title_ddm);

        // The non-short-circuit & evaluates all three flags. The dialog shows only when the bus
        // was high-speed, the link is up and warnings are not suppressed.
        if( AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
            new AlertDialog.Builder(rootView.getContext())
                      .setTitle(R.string.ms_can)
                    .setMessage(R.string.Srednya_shina)
                     .setPositiveButton(android.R.string.yes,null)
                    .create().show();
        }

        // Set to the medium-speed bus whether or not the dialog appeared.
        AppState.highSpeedCan = false;
        //Установка значений по умолчанию
        AppState.protocolCommand = "AT TPB" + '\r';
        AppState.headerCommand = "AT SH740" + '\r';
        AppState.allowLongCommand = "AT AL" + '\r';
        AppState.ecuHeader = "748"; //Эбу

        // настройка TabLayout (укладки вкладок)
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        //смотреть values->strings.xml
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Conf));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Tab_Proc));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager pager = rootView.findViewById(R.id.pager);
        // Создаем адаптер, который будет менять контент во ViewPager в зависимости от нужной вкладки
        DdmPagerAdapter adapter = new DdmPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        return rootView;
    }

}
