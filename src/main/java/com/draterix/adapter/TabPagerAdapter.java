package com.draterix.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.draterix.tabs.ColorTabFragment;
import com.draterix.tabs.FontTabFragment;
import com.draterix.tabs.SecondTabFragment;

/**
 * Adapter that returns the fragment of the tab at a specific position.
 * This class is used in TabLayout method of the App which holds the Fragments of the Tabs.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must not be larger than 3 or than titles.length, or getItem returns null and getPageTitle
     * goes past the end of the array.
     */
    private int tabCount;//counting tabs
    private final String titles[];//string reference titles

    public TabPagerAdapter(FragmentManager fm, int tabCount,
                           String[] titles) {
        super(fm);
        this.tabCount = tabCount;
        this.titles = titles;
    }

    /**
     * A new fragment is created on every call; positions 0 to 2 are the only ones with a fragment.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                //fragment the returns the ColorFragment class
                return new ColorTabFragment();
            case 1:
                //fragment that returns the secondTabFragment class
                return new SecondTabFragment();
            case 2:
                //fragment that returns the FontTabFragment class
                return new FontTabFragment();
            default:
                return null;//no fragment for any other position
        }
    }

    @Override
    public int getCount() {
        return tabCount;//gets the int "tabCount"
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];//title of the tab at the given position
    }



}
