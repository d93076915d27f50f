package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Two-page adapter: page 0 is TcmInfoFragment, page 1 is TcmFragment.
 */
public class TcmPagerAdapter extends FragmentPagerAdapter {
    int pageCount;

    public TcmPagerAdapter(FragmentManager supportFragmentManager, int i) {
        super(supportFragmentManager);
        this.pageCount = i;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new TcmInfoFragment();
        }
        if (i != 1) {
            return null;
        }
        return new TcmFragment();
    }
}
