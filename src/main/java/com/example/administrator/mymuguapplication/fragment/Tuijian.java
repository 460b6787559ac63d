/*
 * Builds a recommendation screen from one JSON string passed in as an argument. fastjson parses it
 * into Main_computer_bean, initView cuts its hot-game list into five separately adapted lists and
 * grids, and initdata with processData fills three paged carousels and five ad images. Installed
 * non-system apps are matched to games by their label so that list items carry a package name.
 * Download progress arrives as sticky EventBus lists on the main thread and replaces matching
 * items in all five lists by game id, while onResume resets loading flags against MainActivity's
 * current download. initView has to run before initdata, because processData reads the argument
 * string and the views that initView stores.
 */
package com.example.administrator.mymuguapplication.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.adapter.Tuijian_adapter;
import com.example.administrator.mymuguapplication.adapter.tuijiantwo.Tuijian_jingcai_adapter;
import com.example.administrator.mymuguapplication.adapter.tuijiantwo.Tuijianlibao_adapter;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.fragment.tuijian.Tuijian_jingcai_one;
import com.example.administrator.mymuguapplication.fragment.tuijian.Tuijian_jingcai_two;
import com.example.administrator.mymuguapplication.fragment.tuijian.Tuijian_jingcai_three;
import com.example.administrator.mymuguapplication.fragment.tuijian.Tuijian_jingcailibao_one;
import com.example.administrator.mymuguapplication.fragment.tuijian.Tuijian_jingcailibao_three;
import com.example.administrator.mymuguapplication.fragment.tuijian.Tuijian_jingcailibao_two;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Flag_adavter;
import com.example.administrator.mymuguapplication.util.RecommendListView;
import com.example.administrator.mymuguapplication.util.RecycleViewAdapter;
import com.example.administrator.mymuguapplication.util.ViewPagerIndicator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tuijian extends BaseFragment {
    private Tuijian_adapter tuijian_adapter;
    /**
     * Grid adapters. RecRecycleView shows hot-list positions 6 to 8 and RecFourItemView the first
     * four new games; both are replaced each time initView runs.
     */
    private RecycleViewAdapter RecRecycleView, RecFourItemView;
    private Main_computer_bean main_computer_bean;
    private Tuijian_jingcai_adapter tuijian_jingcai_adapter;
    private Tuijianlibao_adapter tuijianlibao_adapter;
    /**
     * Ad entries from advdata. setimages indexes 0 to 4, so the data must hold at least five.
     */
    private List<Main_computer_bean.AdvdataBean> list;
    private List<Main_computer_bean.XinBean> xinBeanList;
    /**
     * Source of every hot slice built in initView. initView fills it only when it is null, and
     * processData later reassigns it to a fresh parse.
     */
    private List<Main_computer_bean.DownData1Bean> downDataBeanList;
    /**
     * Set only when null, so a rebuilt view reuses the same bean objects and the package names
     * already matched onto them.
     */
    private List<Main_computer_bean.XinBean> newDataBeanList;
    private LinearLayout head;
    /**
     * Adapter over mRecList, the hot games from index 14 onward; its item clicks are wired in
     * processData.
     */
    private HotGameAdapter tuijian_all_data;
    /**
     * Adapter over mRecFirstList (hot indices 9 to 13).
     */
    private HotGameAdapter firstRecListData;
    /**
     * Adapter over mRecNewList (hot indices 0 to 5).
     */
    private HotGameAdapter newRecListData;
    private ViewPager viewpagers, viewpage_jingcai,
            viewpage_jingcai_libao;
    private LinearLayout ll_point_group, ll_point_group_jingcai,
            ll_jingcai_libao;
    /**
     * Raw JSON argument, parsed separately by initView and by processData.
     */
    private String getdatatuijian;
    private RecommendListView mRecommendList, firstRecListView, newRecListView;

    private Flag_adavter flag_adavter;
    private ImageView one_image;
    private ImageView two_image2;
    private ImageView tuijian_three;
    private ImageView tuiian_four;
    private ImageView tuijian_five;

    public static int mProgress = 0;
    private  static  String TAG = "Tuijian";

    private RecyclerView mRecNewgameRecycle, NewgameFoutitem;

    /**
     * Last download list delivered by onEvent.
     */
    private List<GameInfoEvent> mEventList;

    /**
     * Scratch reference: each copy loop assigns a new HotBean here before adding it, so no two
     * list entries share an object.
     */
    private Main_computer_bean.HotBean mRecBean;


    /**
     * Stores the JSON under "tuijiandata", the key initView reads back with getArguments.
     */
    public static Fragment getInstance(String data) {
        Tuijian tuijian = new Tuijian();
        Bundle bundle = new Bundle();
        bundle.putString("tuijiandata", data);
        tuijian.setArguments(bundle);
        return tuijian;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so registration spans every view this fragment
        // instance creates, not just one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // All five adapters are created together in initView, so releasing them here assumes
        // initView completed for this view.
        super.onDestroyView();
        // initView makes new adapters for each new view.
        tuijian_all_data.onUnregisterReceiver();
        firstRecListData.onUnregisterReceiver();
        newRecListData.onUnregisterReceiver();
        RecRecycleView.onUnregisterReceiver();
        RecFourItemView.onUnregisterReceiver();
    }

    @Override
    public View initView() {
        // Inflated without a parent; the returned view is what initView hands back to its caller.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.main_computer, null);
        findid(view);
        Bundle bundle = getArguments();
        // Without arguments getdatatuijian stays at its previous value, null on a new instance,
        // and the parse below receives that.
        if (bundle != null) {
            getdatatuijian = bundle.getString("tuijiandata");
        }
        head.setFocusable(true);
        // This parse exists only to seed the two lists below; processData parses the same string
        // again for its own use.
        main_computer_bean = JSONparse(getdatatuijian);
        //热门游戏
        if (downDataBeanList == null) {
            downDataBeanList = main_computer_bean.getDown_data1();
        }
        //新游游戏
        if (newDataBeanList == null) {
            newDataBeanList = main_computer_bean.getXin();
        }

        // The installed-package list is fetched with flags 0, so each PackageInfo carries only
        // basic fields such as applicationInfo and packageName.
        pm = getActivity().getPackageManager();//获取PackageManger对象
        mAllPackages = pm.getInstalledPackages(0);

        for (int m = 0; m < mAllPackages.size(); m++) {
            PackageInfo pi = mAllPackages.get(m);
            ApplicationInfo ai = pi.applicationInfo;
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 or that bit; only apps
            // without it are kept as game candidates.
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                mGamePackages.add(pi);
            }
        }


        // A game gets a package name when an installed app's label equals its game name exactly.
        // The inner loop does not stop, so if two apps share a label the later one in
        // mGamePackages wins.
        for (int i = 0; i < downDataBeanList.size(); i++) {
            for (int j = 0; j < mGamePackages.size(); j++) {
                if ((mGamePackages.get(j).applicationInfo
                        .loadLabel(pm)).equals(downDataBeanList.get(i).getGame_name())) {
                    downDataBeanList.get(i).setPackagename(mGamePackages.get(j).packageName);
                }
            }
        }

        for (int i = 0; i < newDataBeanList.size(); i++) {
            for (int j = 0; j < mGamePackages.size(); j++) {
                if ((mGamePackages.get(j).applicationInfo
                        .loadLabel(pm)).equals(newDataBeanList.get(i).getGame_name())) {
                    newDataBeanList.get(i).setPackagename(mGamePackages.get(j).packageName);
                }
            }

        }

        // mRecNewList and mRecFirstList are rebuilt further down from downDataBeanList, so these
        // two loops only affect entries left over from a previous view; on the first call both
        // lists are empty.
        for (int i = 0; i < mRecNewList.size(); i++) {
            for (int j = 0; j < mGamePackages.size(); j++) {
                if ((mGamePackages.get(j).applicationInfo
                        .loadLabel(pm)).equals(mRecNewList.get(i).getGame_name())) {
                    mRecNewList.get(i).setPackagename(mGamePackages.get(j).packageName);
                }
            }
        }

        for (int i = 0; i < mRecFirstList.size(); i++) {
            for (int j = 0; j < mGamePackages.size(); j++) {
                if ((mGamePackages.get(j).applicationInfo
                        .loadLabel(pm)).equals(mRecFirstList.get(i).getGame_name())) {
                    mRecFirstList.get(i).setPackagename(mGamePackages.get(j).packageName);
                }
            }
        }


        // The hot list is cut into four fixed slices: 0 to 5, 6 to 8, 9 to 13 and 14 onward. The
        // fixed bounds below need at least 14 entries, or get throws IndexOutOfBoundsException.
        // With 20 entries, for example, this first slice takes indices 14 to 19, which gives six
        // items.
        mRecList.clear();
        // Each copy starts with progress 0 and isLoading -1 and takes the package name matched
        // above; it is a new HotBean, so later download updates touch the copy and not the source
        // bean.
        for (int i = 14; i < downDataBeanList.size(); i++) {
            mRecBean = new Main_computer_bean.HotBean();
            mRecBean.setDownProgress(0);
            mRecBean.setPackagename(downDataBeanList.get(i).getPackagename());
            mRecBean.setGame_count(downDataBeanList.get(i).getGame_count());
            mRecBean.setGame_id(downDataBeanList.get(i).getGame_id());
            mRecBean.setGame_down(downDataBeanList.get(i).getGame_down());
            mRecBean.setGame_images(downDataBeanList.get(i).getGame_image());
            mRecBean.setGame_name(downDataBeanList.get(i).getGame_name());
            mRecBean.setGame_text(downDataBeanList.get(i).getGame_text());
            mRecBean.setGame_type(downDataBeanList.get(i).getGame_type());
            mRecBean.setIsLoading(-1);
            mRecList.add(mRecBean);
        }
        // A fresh adapter per view; onDestroyView releases it again.
        tuijian_all_data = new HotGameAdapter(mcontext, mRecList);
        mRecommendList.setAdapter(tuijian_all_data);
        tuijian_all_data.notifyDataSetChanged();

        mRecFirstList.clear();
        // Exactly five items, indices 9 to 13. Item clicks are wired only on mRecommendList in
        // processData, not on this list.
        for (int i = 9; i < 14; i++) {
            mRecBean = new Main_computer_bean.HotBean();
            mRecBean.setDownProgress(0);
            mRecBean.setPackagename(downDataBeanList.get(i).getPackagename());
            mRecBean.setGame_count(downDataBeanList.get(i).getGame_count());
            mRecBean.setGame_id(downDataBeanList.get(i).getGame_id());
            mRecBean.setGame_down(downDataBeanList.get(i).getGame_down());
            mRecBean.setGame_images(downDataBeanList.get(i).getGame_image());
            mRecBean.setGame_name(downDataBeanList.get(i).getGame_name());
            mRecBean.setGame_text(downDataBeanList.get(i).getGame_text());
            mRecBean.setGame_type(downDataBeanList.get(i).getGame_type());
            mRecBean.setIsLoading(-1);
            mRecFirstList.add(mRecBean);

        }
        firstRecListData = new HotGameAdapter(mcontext, mRecFirstList);
        firstRecListView.setAdapter(firstRecListData);


        mRecNewList.clear();
        // Exactly six items, indices 0 to 5, for newRecListView.
        for (int i = 0; i < 6; i++) {
            mRecBean = new Main_computer_bean.HotBean();
            mRecBean.setDownProgress(0);
            mRecBean.setPackagename(downDataBeanList.get(i).getPackagename());
            mRecBean.setGame_count(downDataBeanList.get(i).getGame_count());
            mRecBean.setGame_id(downDataBeanList.get(i).getGame_id());
            mRecBean.setGame_down(downDataBeanList.get(i).getGame_down());
            mRecBean.setGame_images(downDataBeanList.get(i).getGame_image());
            mRecBean.setGame_name(downDataBeanList.get(i).getGame_name());
            mRecBean.setGame_text(downDataBeanList.get(i).getGame_text());
            mRecBean.setGame_type(downDataBeanList.get(i).getGame_type());
            mRecBean.setIsLoading(-1);
            mRecNewList.add(mRecBean);


        }
        newRecListData = new HotGameAdapter(mcontext, mRecNewList);
        newRecListView.setAdapter(newRecListData);

        RecRecycleViewList.clear();
        // Exactly three items, indices 6 to 8, which fill one row of the three-column grid.
        for (int i = 6; i < 9; i++) {
            mRecBean = new Main_computer_bean.HotBean();
            mRecBean.setDownProgress(0);
            mRecBean.setPackagename(downDataBeanList.get(i).getPackagename());
            mRecBean.setGame_count(downDataBeanList.get(i).getGame_count());
            mRecBean.setGame_id(downDataBeanList.get(i).getGame_id());
            mRecBean.setGame_down(downDataBeanList.get(i).getGame_down());
            mRecBean.setGame_images(downDataBeanList.get(i).getGame_image());
            mRecBean.setGame_name(downDataBeanList.get(i).getGame_name());
            mRecBean.setGame_text(downDataBeanList.get(i).getGame_text());
            mRecBean.setGame_type(downDataBeanList.get(i).getGame_type());
            mRecBean.setIsLoading(-1);

            RecRecycleViewList.add(mRecBean);
        }
        RecRecycleView = new RecycleViewAdapter(mcontext, RecRecycleViewList);
        // Column count 3 matches the three items above.
        mRecNewgameRecycle.setLayoutManager(new GridLayoutManager(mcontext, 3));
        mRecNewgameRecycle.setAdapter(RecRecycleView);

        //        设置新游
        RecycleFourItemViewList.clear();
        // Takes the first four entries of newDataBeanList, so that list needs at least four items.
        for (int i = 0; i < 4; i++) {
            mRecBean = new Main_computer_bean.HotBean();
            mRecBean.setDownProgress(0);
            mRecBean.setPackagename(newDataBeanList.get(i).getPackagename());
            mRecBean.setGame_count(newDataBeanList.get(i).getGame_count());
            mRecBean.setGame_id(newDataBeanList.get(i).getGame_id());
            mRecBean.setGame_down(newDataBeanList.get(i).getGame_down());
            // XinBean exposes getGame_images, while DownData1Bean above uses getGame_image; both
            // end up in setGame_images.
            mRecBean.setGame_images(newDataBeanList.get(i).getGame_images());
            mRecBean.setGame_name(newDataBeanList.get(i).getGame_name());
            mRecBean.setGame_text(newDataBeanList.get(i).getGame_text());
            mRecBean.setGame_type(newDataBeanList.get(i).getGame_type());
            mRecBean.setIsLoading(-1);
            RecycleFourItemViewList.add(mRecBean);

        }
        RecFourItemView = new RecycleViewAdapter(mcontext, RecycleFourItemViewList);
        // Four columns, one for each of the four items copied above.
        NewgameFoutitem.setLayoutManager(new GridLayoutManager(mcontext, 4));
        NewgameFoutitem.setAdapter(RecFourItemView);
        return view;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onResume() {
        super.onResume();
        // The loading flags changed below belong to the DownData1Bean sources, not to the HotBean
        // copies that the adapters display.
        tuijian_all_data.notifyDataSetChanged();
        // Clears the loading flag on every source bean except the one whose id equals
        // MainActivity.loadingGameId, or on all of them when no download is recorded.
        for (Main_computer_bean.DownData1Bean bean : downDataBeanList) {
            if (MainActivity.loadingGameId != null) {
                if (!MainActivity.loadingGameId.equals(bean.getGame_id())) {
                    bean.setIsLoading(-1);

                }
            } else {
                bean.setIsLoading(-1);
            }
        }
        // After a bound service, each bean still marked as loading (1) triggers one notify, so
        // three such beans give three notifies of the same adapter.
        if (MainActivity.isBindSuccess) {
            for (Main_computer_bean.DownData1Bean bean : downDataBeanList) {
                if (bean.getIsLoading() == 1) {
                    tuijian_all_data.notifyDataSetChanged();

                }
            }
        }
    }

    /*接收事件更新进度条*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> Events) {
        // Runs on the main thread because of ThreadMode.MAIN, so the list changes below do not
        // race with the adapters.
        this.mEventList = Events;
        // A sticky list can arrive at registration, before initView has made the adapters.
        if (RecFourItemView == null) {
            return;
        }

        // A non-empty list updates items by game id; an empty list means no download is active,
        // and the else branch resets every flag.
        if (mEventList.size() > 0) {
            for (int i = 0; i < RecycleFourItemViewList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    // remove(i) followed by add(i, ...) keeps the size and position, so the outer
                    // index stays aligned. If two events carry the same id, the later one is
                    // applied last. With list [X, A, Y] and an event for A at 40 percent, index 1
                    // becomes a new bean with progress 40.
                    if (mEventList.get(j).gameId.equals(RecycleFourItemViewList.get(i).getGame_id())) {
                        RecycleFourItemViewList.remove(i);
                        // The replacement is built only from event fields, so the package name
                        // matched in initView is not carried over to it.
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        RecycleFourItemViewList.add(i, hotBean);
                    }
                }
            }

            // Same in-place replacement for the three-item grid list.
            for (int i = 0; i < RecRecycleViewList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    if (mEventList.get(j).gameId.equals(RecRecycleViewList.get(i).getGame_id())) {
                        RecRecycleViewList.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        RecRecycleViewList.add(i, hotBean);
                    }
                }
            }


            // Same replacement for the six-item list at hot indices 0 to 5.
            for (int i = 0; i < mRecNewList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    if (mEventList.get(j).gameId.equals(mRecNewList.get(i).getGame_id())) {
                        mRecNewList.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mRecNewList.add(i, hotBean);
                    }
                }
            }

            // Same replacement for the five-item list at hot indices 9 to 13.
            for (int i = 0; i < mRecFirstList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    if (mEventList.get(j).gameId.equals(mRecFirstList.get(i).getGame_id())) {
                        mRecFirstList.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mRecFirstList.add(i, hotBean);
                    }
                }
            }


            // Same replacement for the main list from index 14 onward. A game that appears in
            // several slices is updated in each of them.
            for (int i = 0; i < mRecList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    if (mEventList.get(j).gameId.equals(mRecList.get(i).getGame_id())) {
                        mRecList.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mRecList.add(i, hotBean);
                    }
                }
            }

            // Each adapter is notified once after all lists are patched, whether or not any id
            // matched.
            RecFourItemView.notifyDataSetChanged();
            RecRecycleView.notifyDataSetChanged();
            tuijian_all_data.notifyDataSetChanged();
            firstRecListData.notifyDataSetChanged();
            newRecListData.notifyDataSetChanged();


        } else {
            // Only isLoading is reset; progress values stay on the beans.
            for (int i = 0; i < mRecNewList.size(); i++) {
                mRecNewList.get(i).setIsLoading(-1);
            }
            for (int i = 0; i < mRecFirstList.size(); i++) {
                mRecFirstList.get(i).setIsLoading(-1);
            }

            for (int i = 0; i < mRecList.size(); i++) {
                mRecList.get(i).setIsLoading(-1);
            }

            for (int i = 0; i < RecycleFourItemViewList.size(); i++) {
                RecycleFourItemViewList.get(i).setIsLoading(-1);
            }
            for (int i = 0; i < RecRecycleViewList.size(); i++) {
                RecRecycleViewList.get(i).setIsLoading(-1);
            }
            RecFourItemView.notifyDataSetChanged();
            RecRecycleView.notifyDataSetChanged();
            tuijian_all_data.notifyDataSetChanged();
            firstRecListData.notifyDataSetChanged();
            newRecListData.notifyDataSetChanged();

        }


    }

    /**
     * Holds the content length from the most recent getsize call; it starts at 0.
     */
    private int fileSize = 0;
    private PackageManager pm;
    //用来存储被找到的应用程序名和包名
    List<PackageInfo> mAllPackages = new ArrayList<>();
    /**
     * Non-system packages collected in initView. The field is not cleared there, so each initView
     * call appends to what it already holds.
     */
    List<PackageInfo> mGamePackages = new ArrayList<>();


    /**
     * Backing lists for the five adapters. Each is cleared and refilled in initView and patched in
     * place by onEvent, so the adapters keep seeing the same list objects.
     */
    private List<Main_computer_bean.HotBean> mRecList = new ArrayList<>();
    private List<Main_computer_bean.HotBean> mRecNewList = new ArrayList<>();
    private List<Main_computer_bean.HotBean> mRecFirstList = new ArrayList<Main_computer_bean.HotBean>();

    private List<Main_computer_bean.HotBean> RecRecycleViewList = new ArrayList<>();
    private List<Main_computer_bean.HotBean> RecycleFourItemViewList = new ArrayList<>();

    /**
     * Builds the address as Constans.IP plus the given path. The content length is read on a
     * separate thread into fileSize, and the caller's thread waits for that thread to finish
     * before returning the field. URLConnection reports -1 when the length is unknown.
     */
    public int getsize(String url) throws InterruptedException {

        // openConnection alone does not send a request; the length is fetched when
        // getContentLength is called on the worker thread.
        try {
            URL u = new URL(Constans.IP + url);
            URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // The join blocks the calling thread until the length is read, so the method returns a
            // value only after the network round trip.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a MalformedURLException or IOException, fileSize still holds the previous call's
        // value, or 0.
        return fileSize;
    }

    /**
     * Page lists for the three ViewPagers; initdata gives each exactly three fragments, matching
     * the page count of 3 passed to each ViewPagerIndicator.
     */
    private List<Fragment> fragments;
    private List<Fragment> fragments_jingcai;
    private List<Fragment> fragments_jingcailibao;

    /**
     * 查找id
     *
     * @param view
     */
    private void findid(View view) {
        // Every view used by initView, processData and setimages is looked up here, so this must
        // run before any of them.
        head = (LinearLayout) view.findViewById(R.id.head);
        viewpagers = (ViewPager) view.findViewById(R.id.viewpagers);
        viewpage_jingcai = (ViewPager) view.findViewById(R.id.viewpage_jingcai);
        ll_point_group = (LinearLayout) view.findViewById(R.id.ll_point_group);
        ll_point_group_jingcai = (LinearLayout) view.findViewById(R.id.ll_point_group_jingcai);

        viewpage_jingcai_libao = (ViewPager) view.findViewById(R.id.viewpage_jingcai_libao);
        ll_jingcai_libao = (LinearLayout) view.findViewById(R.id.ll_jingcai_libao);
        mRecommendList = (RecommendListView) view.findViewById(R.id.recommendListView);

        one_image = (ImageView) view.findViewById(R.id.one_image);
        two_image2 = (ImageView) view.findViewById(R.id.two_image2);
        tuijian_three = (ImageView) view.findViewById(R.id.tuijian_three);
        tuiian_four = (ImageView) view.findViewById(R.id.tuiian_four);
        tuijian_five = (ImageView) view.findViewById(R.id.tuijian_five);

        firstRecListView = (RecommendListView) view.findViewById(R.id.firstRecListView);
        newRecListView = (RecommendListView) view.findViewById(R.id.newRecListView);
        NewgameFoutitem = (RecyclerView) view.findViewById(R.id.rec_newgame_foutitem);
        mRecNewgameRecycle = (RecyclerView) view.findViewById(R.id.rec_newgame_recycle);


    }

    @Override
    public void initdata() {
        super.initdata();
        // The first carousel pages each receive the same JSON string together with a page constant
        // from HotGamesFragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(HotGamesFragment.getInstance(getdatatuijian, HotGamesFragment.HOT_PAGE_ONE));
        fragments.add(HotGamesFragment.getInstance(getdatatuijian, HotGamesFragment.HOT_PAGE_TWO));
        fragments.add(HotGamesFragment.getInstance(getdatatuijian, HotGamesFragment.HOT_PAGE_THREE));
        fragments_jingcai = new ArrayList<Fragment>();
        fragments_jingcai.add(new Tuijian_jingcai_one());
        fragments_jingcai.add(new Tuijian_jingcai_two());
        fragments_jingcai.add(new Tuijian_jingcai_three());
        fragments_jingcailibao = new ArrayList<>();
        fragments_jingcailibao.add(new Tuijian_jingcailibao_one());
        fragments_jingcailibao.add(new Tuijian_jingcailibao_two());
        fragments_jingcailibao.add(new Tuijian_jingcailibao_three());
        // Builds the fragment lists first, because processData passes them to the pager adapters.
        getDataNet();
    }

    private void getDataNet() {
        processData(getdatatuijian);

    }

    /**
     * 数据分析
     */
    private void processData(String getdata) {
        // Reassigns downDataBeanList to a fresh parse, so from here on the field no longer holds
        // the beans that received package names in initView.
        main_computer_bean = JSONparse(getdata);
        list = main_computer_bean.getAdvdata();
        xinBeanList = main_computer_bean.getXin();
        downDataBeanList = main_computer_bean.getDown_data1();
        // Reading index 0 of both lists throws if either list is empty.
        Log.i(TAG, "processData: type0 ==" + downDataBeanList.get(0).getGame_type());
        Log.i(TAG, "xinBeanList processData: type0 ==" + xinBeanList.get(0).getGame_type());


        // The null check guards only the view setup, since the parse and the logs above have
        // already used the data.
        if (getdata != null) {


            setimages();
            // Child fragment manager because the pages are nested inside this fragment.
            tuijian_adapter = new Tuijian_adapter(getChildFragmentManager(), fragments);
            viewpagers.setAdapter(tuijian_adapter);
            viewpagers.setOnPageChangeListener(new ViewPagerIndicator(mcontext, viewpagers, ll_point_group, 3));

            tuijian_jingcai_adapter = new Tuijian_jingcai_adapter(getChildFragmentManager(), fragments_jingcai);
            viewpage_jingcai.setAdapter(tuijian_jingcai_adapter);
            viewpage_jingcai.setOnPageChangeListener(new ViewPagerIndicator(mcontext, viewpage_jingcai, ll_point_group_jingcai, 3));


            tuijianlibao_adapter = new Tuijianlibao_adapter(getChildFragmentManager(), fragments_jingcailibao);
            viewpage_jingcai_libao.setAdapter(tuijianlibao_adapter);
            viewpage_jingcai_libao.setOnPageChangeListener(new ViewPagerIndicator(mcontext, viewpage_jingcai_libao, ll_jingcai_libao, 3));
            // The recommend list is made unfocusable and head takes focus, so the nested list does
            // not claim focus when it lays out.
            mRecommendList.setFocusable(false);
            head.setFocusable(true);
            head.setFocusableInTouchMode(true);
            head.requestFocus();


            mRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // mRecList starts at hot index 14, so adding 14 maps a row back to its source;
                    // row 0 opens the game at index 14.
                    String s1 = downDataBeanList.get(position + 14).getGame_id();
                    Intent intent = new Intent(mcontext, All_data_computer.class);
                    intent.putExtra("game_id", s1);
                    startActivity(intent);
                }
            });


        }

    }

    /**
     * 解析json
     */
    private Main_computer_bean JSONparse(String getdata) {
        // fastjson maps the JSON fields onto Main_computer_bean and its nested bean lists.
        return JSON.parseObject(getdata, Main_computer_bean.class);
    }

    private void setimages() {

        {
            // Images are loaded from Constans.IP plus each ad's path; the first, second and fifth
            // use fitCenter, the third and fourth Glide's default scaling.
            Glide.with(mcontext).load(Constans.IP + list.get(0).getGame_images()).fitCenter().into(one_image);
            Glide.with(mcontext).load(Constans.IP + list.get(1).getGame_images()).fitCenter().into(two_image2);
            Glide.with(mcontext).load(Constans.IP + list.get(2).getGame_images()).into(tuijian_three);
            Glide.with(mcontext).load(Constans.IP + list.get(3).getGame_images()).into(tuiian_four);
            Glide.with(mcontext).load(Constans.IP + list.get(4).getGame_images()).fitCenter().into(tuijian_five);

            one_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A click does nothing when the ad has no URL. Otherwise each click makes a
                    // new Flag_adavter for that URL and stores it in the field.
                    if (list.get(0).getAdv_url() != null) {
                        String s = list.get(0).getAdv_url();
                        flag_adavter = new Flag_adavter(mcontext, s);
                        flag_adavter.flagsubstring(s);

                    }
                }
            });
            two_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(1).getAdv_url() != null) {
                        String s = list.get(1).getAdv_url();
                        flag_adavter = new Flag_adavter(mcontext, s);
                        flag_adavter.flagsubstring(s);

                    }
                }
            });
            tuijian_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(2).getAdv_url() != null) {
                        String s = list.get(2).getAdv_url();
                        flag_adavter = new Flag_adavter(mcontext, s);
                        flag_adavter.flagsubstring(s);

                    }


                }
            });
            tuiian_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(3).getAdv_url() != null) {
                        String s = list.get(3).getAdv_url();
                        flag_adavter = new Flag_adavter(mcontext, s);
                        flag_adavter.flagsubstring(s);

                    }
                }
            });
            tuijian_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(4).getAdv_url() != null) {
                        String s = list.get(4).getAdv_url();
                        flag_adavter = new Flag_adavter(mcontext, s);
                        flag_adavter.flagsubstring(s);

                    }
                }
            });


        }

    }


    /**
     * Static, so it is shared by all instances of this fragment and outlives any one of them.
     */
    static DownloadService.DownloadBinder downloadBinder;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder is cast to DownloadService.DownloadBinder, so this connection only fits a
            // bind to DownloadService.
            downloadBinder = (DownloadService.DownloadBinder) service;

        }

        // Disconnecting leaves downloadBinder pointing at the last binder received.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
