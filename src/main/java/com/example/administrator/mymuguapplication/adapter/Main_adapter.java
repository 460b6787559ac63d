/*
 * Supplies ViewPager pages from a list of fragments, with tab titles taken from the parallel datas
 * array at the same index.
 */
package com.example.administrator.mymuguapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class Main_adapter extends FragmentPagerAdapter {
    private String[] datas;
    private List<Fragment> fragments;

    public Main_adapter(FragmentManager fm, String[] datas, List<Fragment> fragments) {
        super(fm);
        this.datas = datas;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count is fixed at five, so datas and fragments must each hold at least five
        // entries, or getPageTitle or getItem throws for a missing index.
        return 5;
    }
}
