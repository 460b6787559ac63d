package com.example.administrator.mymuguapplication.adapter.tuijiantwo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.example.administrator.mymuguapplication.adapter.Tuijian_adapter;

import java.util.List;

/**
 * Pages of the "精彩" carousel on the recommend tab (the three jingcai pages).
 */
public class Tuijian_jingcai_adapter extends Tuijian_adapter {
    public Tuijian_jingcai_adapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
