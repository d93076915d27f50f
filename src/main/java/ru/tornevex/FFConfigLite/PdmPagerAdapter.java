/*
 * Supplies PDM tab pages: positions 0, 1 and 2 each get a new info, config or proc fragment, and
 * any other position gets null, so a count above three would make a page request return null.
 */
package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

//Адаптер вкладок
public class PdmPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int pageCount;

    public PdmPagerAdapter(FragmentManager fm, int countTabs) {
        super(fm);
        pageCount = countTabs;
    }

    @Override public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PdmInfoFragment();
            case 1:
                return new PdmConfigFragment();
            case 2:
                return new PdmProcFragment();
            default:
                return null;
        }
    }
}
