/*
 * Serves a fixed list of fragments to a ViewPager. getItem returns the fragment at a position and
 * getCount is the list size, so adding a page means adding it to the list passed in.
 */
package com.example.administrator.mymuguapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the hot-games carousel on the recommend tab (the three HotGamesFragment pages).
 */
public class Tuijian_adapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public Tuijian_adapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
