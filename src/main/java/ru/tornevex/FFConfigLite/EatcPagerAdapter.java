package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class EatcPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int pageCount;
    /* Parameter pageCount is used for setting number of tabs */

    /* Constructor to the class */
    public EatcPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        // pageCount is not checked against the three pages getItem can build.
        this.pageCount = pageCount;
    }

    /* This method will be invoked when a page is requested to create */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            /* Open Info Tab */
            case 0:
                return new EatcInfoFragment();
            /* Open Config Tab */
            case 1:
                return new EatcConfigFragment();
            /* Open Proc Tab */
            case 2:
                return new EatcProcFragment();
        }
        // Positions above 2 get null, so pageCount must stay at three or fewer.
        return null;
    }

    @Override
    public int getCount() {
        /* Returns the number of pages/tabs available */
        return pageCount;
    }

}
