package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class GemPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int pageCount;
    /* Parameter pageCount is used for setting number of tabs */

    /* Constructor to the class */
    public GemPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    /* This method will be invoked when a page is requested to create */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            /* Open Info Tab */
            case 0:
                return new GemInfoFragment();
            /* Open Config 1 Tab */
            case 1:
                return new GemConfig1Fragment();
            /* Open Config 2 Tab */
            case 2:
                return new GemConfig2Fragment();
            /* Open Config 3 Tab */
            case 3:
                return new GemConfig3Fragment();
            /* Open Proc Tab */
            case 4:
                return new GemProcFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        /* Returns the number of pages/tabs available */
        return pageCount;
    }

}
