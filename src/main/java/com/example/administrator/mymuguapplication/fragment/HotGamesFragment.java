/*
 * Shows one page of hot games from a JSON string passed in the fragment arguments. initView parses
 * the JSON, trims the hot list to this page's slice, tags entries whose name matches the label of
 * an installed non-system app with a package ending in "mgw", and binds the list to a
 * HotGameAdapter. While started, the fragment takes sticky EventBus lists of GameInfoEvent and,
 * like onResume, swaps matching entries for beans built from event data, then refreshes the
 * adapter. initView must run before onEvent or onResume, since both read hotBeanList and
 * hotGameAdapter.
 */
package com.example.administrator.mymuguapplication.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotGamesFragment extends BaseFragment{

    private ListView listView;
    private String myalldata;
    private Main_computer_bean main_computer_bean;
    private List<Main_computer_bean.HotBean> hotBeanList;
    private HotGameAdapter hotGameAdapter;

    private final String TAG = "HotGamesFragment";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ===============");
        // Registering here and unregistering in onStop keeps the subscriber active only while
        // started; because onEvent is sticky, the most recent matching event is delivered right on
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView makes a new adapter for each new view.
        hotGameAdapter.onUnregisterReceiver();
    }

    /**
     * Factory for one page: the JSON and page number go into the arguments under the keys
     * "tuijiandata" and "pageNumber", which initView reads back.
     */
    public static Fragment getInstance(String alldata, int i) {
        Fragment fragment = new HotGamesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tuijiandata", alldata);
        bundle.putInt("pageNumber", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int pageNumber;

    List<PackageInfo> mAllPackages = new ArrayList<PackageInfo>();
    List<PackageInfo> mGamePackages = new ArrayList<PackageInfo>();

    private PackageManager pm;

    /**
     * Page numbers understood by initView; any other value, including 0 when no arguments were
     * set, leaves the whole hot list unsliced.
     */
    public static final int HOT_PAGE_ONE = 1;
    public static final int HOT_PAGE_TWO = 2;
    public static final int HOT_PAGE_THREE = 3;
    private static int mPageNumber;
    public static int mProgress = 0;

    @Override
    public View initView() {

        //拿出数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            myalldata = arguments.getString("tuijiandata");
            pageNumber = arguments.getInt("pageNumber");
        }
        //解析数据
        main_computer_bean = JSONparse(myalldata);
        // Each call takes the freshly parsed list, so trimming it for this page never shortens it twice.
        hotBeanList = main_computer_bean.getHot();
        // Slices three entries per page. With 10 entries, page 1 keeps indices 0-2, page 2 drops
        // 0-2 and then keeps old 3-5, and page 3 drops 0-5 and keeps old 6-9. Page 2 needs at
        // least 3 entries and page 3 at least 6, or remove(0) throws IndexOutOfBoundsException.
        if (pageNumber == HOT_PAGE_ONE) {
            // Removing from the end backwards keeps the lower indices stable while the list
            // shrinks.
            for (int i = hotBeanList.size() - 1; i >= 3; i--) {
                hotBeanList.remove(i);
            }
        } else if (pageNumber == HOT_PAGE_TWO) {
            for (int i = 0; i < 3; i++) {
                hotBeanList.remove(0);
            }
            for (int i = hotBeanList.size() - 1; i >= 3; i--) {
                hotBeanList.remove(i);
            }
        } else if (pageNumber == HOT_PAGE_THREE) {
            for (int i = 0; i < 6; i++) {
                hotBeanList.remove(0);
            }
        }
        pm = getActivity().getPackageManager();
        mAllPackages = pm.getInstalledPackages(0);
        //游戏数据
        for (int i = 0; i < mAllPackages.size(); i++) {
            PackageInfo packageInfo = mAllPackages.get(i);
            // 然后获取到他的Flag
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            //判断 是否系统应用
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            String packageName = packageInfo.packageName;
            // Takes the last three characters of the package name, so "com.x.mgw" gives "mgw";
            // only non-system packages with that suffix are added.
            String apppath = packageName.substring(packageName.length() - 3, packageName.length());
            if ("mgw".equals(apppath)) {
                mGamePackages.add(packageInfo);
            }
        }
        // Links list entries to installed packages by comparing the app label with the game name;
        // if several labels match, the last match in mGamePackages wins.
        for (int j = 0; j < hotBeanList.size(); j++) {
            for (int y = 0; y < mGamePackages.size(); y++) {
                if (mGamePackages.get(y).applicationInfo.loadLabel(pm).equals(hotBeanList.get(j).getGame_name())) {
                    hotBeanList.get(j).setPackagename(mGamePackages.get(y).packageName);
                }
            }
        }
        // Built after slicing and tagging, so the adapter receives the final page list.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.fragment_tuijian_one, null);
        listView = (ListView) view.findViewById(R.id.lv_tuijian_one);
        hotGameAdapter = new HotGameAdapter(mcontext, hotBeanList);
        listView.setAdapter(hotGameAdapter);
        return view;

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onResume() {
        super.onResume();
        // mEventList is null until the first event arrives; with a stored list, entries whose id
        // matches an event are replaced in place.
        if (mEventList != null) {
            Log.i(TAG, "onResume: mEventList size == " + mEventList.size());
            if (mEventList.size() > 0) {
                for (int j = 0; j < hotBeanList.size(); j++) {
                    for (int i = 0; i < mEventList.size(); i++) {
                        GameInfoEvent gameInfoEvent = mEventList.get(i);
                        if(gameInfoEvent.gameId.equals(hotBeanList.get(j).getGame_id())){
                            // Removing and re-adding at index j keeps the list's size and order,
                            // so the outer loop's index stays valid.
                            hotBeanList.remove(j);
                            Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                            hotBean.setDownProgress(mEventList.get(i).downProgress);
                            hotBean.setIsLoading(mEventList.get(i).isLoading);
                            hotBean.setGame_count(mEventList.get(i).gameDownFrequency);
                            hotBean.setGame_down(mEventList.get(i).gameurl);
                            hotBean.setGame_id(mEventList.get(i).gameId);
                            hotBean.setGame_images(mEventList.get(i).gameImg);
                            hotBean.setGame_name(mEventList.get(i).gameName);
                            hotBean.setGame_text(mEventList.get(i).gameDes);
                            hotBean.setGame_type(mEventList.get(i).gameType);
                            hotBeanList.add(j,hotBean);
                        }
                    }
                }
            }
        }
        hotGameAdapter.notifyDataSetChanged();
        // Resets isLoading to -1 on every entry except the one whose id equals
        // MainActivity.loadingGameId; with no loading id, every entry is reset.
        for(Main_computer_bean.HotBean bean : hotBeanList){
            if(MainActivity.loadingGameId != null){
                if(!MainActivity.loadingGameId.equals(bean.getGame_id())){
                    bean.setIsLoading(-1);
                }
            }else{
                bean.setIsLoading(-1);
            }
        }

        hotGameAdapter.notifyDataSetChanged();


    }

    private Main_computer_bean JSONparse(String alldata) {
        return JSON.parseObject(alldata, Main_computer_bean.class);
    }

    /**
     * Last list received by onEvent, kept so onResume can reapply it when the fragment comes back.
     */
    private List<GameInfoEvent> mEventList;

    /**
     * Runs on the main thread, so list changes and adapter refreshes happen on the UI thread; an
     * empty list resets every entry's isLoading to -1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> gameInfoEvents){
        mEventList = gameInfoEvents;
        if(gameInfoEvents.size() > 0){
            for (int j = 0; j < hotBeanList.size(); j++) {
                for (int i = 0; i < mEventList.size(); i++) {
                    GameInfoEvent gameInfoEvent = mEventList.get(i);
                    if(gameInfoEvent.gameId.equals(hotBeanList.get(j).getGame_id())){
                        hotBeanList.remove(j);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(i).downProgress);
                        hotBean.setIsLoading(mEventList.get(i).isLoading);
                        hotBean.setGame_count(mEventList.get(i).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(i).gameurl);
                        hotBean.setGame_id(mEventList.get(i).gameId);
                        hotBean.setGame_images(mEventList.get(i).gameImg);
                        hotBean.setGame_name(mEventList.get(i).gameName);
                        hotBean.setGame_text(mEventList.get(i).gameDes);
                        hotBean.setGame_type(mEventList.get(i).gameType);
                        hotBeanList.add(j,hotBean);
                    }
                }
            }
            // Besides the direct refresh below, queues message 0 so MyHandler refreshes the
            // adapter again on a later pass of its looper.
            MyHandler.sendEmptyMessage(0);
            hotGameAdapter.notifyDataSetChanged();
        }else{
            for(int i = 0; i < hotBeanList.size(); i++){
                hotBeanList.get(i).setIsLoading(-1);
            }
            hotGameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment; every message, whatever its content, triggers notifyDataSetChanged.
     */
    private Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hotGameAdapter.notifyDataSetChanged();
        }
    };
}
