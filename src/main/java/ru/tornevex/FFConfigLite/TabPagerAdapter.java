package ru.tornevex.FFConfigLite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter that builds a new fragment for each requested tab position.
 */
public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    //Integer to count number of tabs
    int pageCount;

    //Constructor to the class
    public TabPagerAdapter (FragmentManager fm, int tabCount) {
        super (fm);
        //Initializing tab count
        this.pageCount = tabCount;
    }

    //Returns the fragment for the tab at the given position
    @Override
    public  Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            // Only positions 0 and 1 are handled. Any other position returns null, so pageCount
            // must not exceed 2.
            case 0:
                PcmInfoFragment tab1 = new PcmInfoFragment();
                return tab1;
            case 1:
                PcmProcFragment tab2 = new PcmProcFragment ();
                return tab2;
        }
        return null;
    }

    //Returns the number of tabs
    @Override
    public int getCount () {
        return pageCount;
    }
}
