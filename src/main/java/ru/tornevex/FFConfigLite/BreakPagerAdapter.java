package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BreakPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int pageCount;
    /* Parameter pageCount is used for setting number of tabs */

    /* Constructor to the class */
    public BreakPagerAdapter(FragmentManager fm,int pageCount) {
        super(fm);
        // pageCount is taken as given and is not checked against the three pages getItem can
        // build.
        this.pageCount = pageCount;
    }

    /* This method will be invoked when a page is requested to create */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                /* Open Break Info Tab */
                return new BreakInfoFragment();
            case 1:
                /* Open Break Config Tab */
                return new BreakConfigFragment();
            case 2:
                /* Open Break Proc Tab */
                return new BreakFragment();
        }
        // Any position past 2 gets null, so a pageCount above three would leave the pager with a
        // missing page.
        return null;
    }

    @Override
    public int getCount() {
        /* Returns the number of pages/tabs available */
        return pageCount;
    }

}
