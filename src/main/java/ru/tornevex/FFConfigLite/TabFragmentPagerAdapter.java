/*
 * Supplies the Acu pages to a ViewPager. Positions 0, 1 and 2 return a new AcuInfoFragment,
 * AcuConfigFragment and AcuProcFragment, and getCount returns the count given to the constructor.
 */
package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TabFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int count;
    public TabFragmentPagerAdapter(FragmentManager fm,int count) {
        super(fm);
        this.count = count;
    }
    @Override
    public int getCount() {
        return count;
    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
        case 0:
            return new AcuInfoFragment();
        case 1:
            return new AcuConfigFragment();
        case 2:
            return new AcuProcFragment();
        // Any other position gets null, so the count passed in should be at most 3.
        default:
            return null;            
        }
    }
}
