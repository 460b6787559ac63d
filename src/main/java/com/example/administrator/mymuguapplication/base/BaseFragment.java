package com.example.administrator.mymuguapplication.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the home tabs and their carousel pages. mcontext is the host activity, set in onCreate.
 * initView builds the page's view and initdata fills it once the activity exists; both run again
 * each time the view is re-created.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mcontext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }

    /**
     * 初始化视图, returns the page's root view.
     */
    public abstract View initView();

    /**
     * 初始化数据, runs after initView.
     */
    public void initdata() {

    }
}
