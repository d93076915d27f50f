/*
 * Supplies the pages of the TCM tab pager, building a new fragment for a position when it is asked
 * for. The page count comes from the caller.
 */
package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Two-page adapter: page 0 is TcmInfoFragment, page 1 is TcmFragment.
 */
public class TcmPagerAdapter extends FragmentPagerAdapter {
    int pageCount;

    public TcmPagerAdapter(FragmentManager supportFragmentManager, int tabCount) {
        super(supportFragmentManager);
        this.pageCount = tabCount;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TcmInfoFragment();
        }
        // Any position other than 0 or 1 gets null, so a tabCount above 2 would request a page
        // that has no fragment.
        if (position != 1) {
            return null;
        }
        return new TcmFragment();
    }
}
