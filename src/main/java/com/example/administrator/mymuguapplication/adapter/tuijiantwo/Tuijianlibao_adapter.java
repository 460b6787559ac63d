package com.example.administrator.mymuguapplication.adapter.tuijiantwo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.example.administrator.mymuguapplication.adapter.Tuijian_adapter;

import java.util.List;

/**
 * Pages of the gift carousel on the recommend tab (the three jingcailibao pages).
 */
public class Tuijianlibao_adapter extends Tuijian_adapter {
    public Tuijianlibao_adapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
