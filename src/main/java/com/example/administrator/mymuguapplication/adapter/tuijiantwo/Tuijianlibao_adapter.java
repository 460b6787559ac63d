package com.example.administrator.mymuguapplication.adapter.tuijiantwo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the gift carousel on the recommend tab (the three jingcailibao pages).
 */
public class Tuijianlibao_adapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public Tuijianlibao_adapter(FragmentManager fm, List<Fragment> fragments) {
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
