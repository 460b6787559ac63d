package com.example.administrator.mymuguapplication.adapter.tuijiantwo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the "精彩" carousel on the recommend tab (the three jingcai pages).
 */
public class Tuijian_jiangcai_adapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public Tuijian_jiangcai_adapter(FragmentManager fm, List<Fragment> fragments) {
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
