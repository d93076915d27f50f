package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class HecPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int pageCount;
    /* Parameter pageCount is used for setting number of tabs */

    /* Constructor to the class */
    public HecPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    /* This method will be invoked when a page is requested to create */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            /* Open Info Tab */
            case 0:
                return new HecInfoFragment();
            /* Open Config 1 Tab */
            case 1:
                return new HecConfigFragment();
            /* Open Config 2 Tab */
            case 2:
                return new HecConfig1Fragment();
            /* Open Proc Tab */
            case 3:
                return new HecProcFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        /* Returns the number of pages/tabs available */
        return pageCount;
    }

}
