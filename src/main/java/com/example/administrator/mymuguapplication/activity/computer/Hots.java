/*
 * Shows a screen of hot games. It fetches a game feed over HTTP, copies the entries into two lists
 * and a three-column grid, and tags each entry with the package name of an installed game whose
 * label matches. Download state comes from two sources: the sticky EventBus list of GameInfoEvent,
 * stored in mEventList and applied to the list rows on each post, and MainActivity.loadingGameId,
 * which is checked once when the feed is built. onCreate registers with EventBus before initdata
 * sends the request, so a sticky event can arrive while the lists are still empty and the adapters
 * are null. A DownloadService is started and bound, and its binder can route progress callbacks to
 * one of the three download buttons.
 */
package com.example.administrator.mymuguapplication.activity.computer;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.bean.computer_new.Computer_new_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.ListViewUtil;
import com.example.administrator.mymuguapplication.util.RecycleViewAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  热门游戏界面
 */

public class Hots extends AppCompatActivity {
    /**
     * Parsed feed. Its hot entries are copied into the display lists and are not handed to any
     * adapter themselves.
     */
    private Computer_new_bean computer_new_bean;
    private List<Computer_new_bean.HotBean> hotBeanList;
    /**
     * Null until onServiceConnected runs. addListener_two and addListener_three dereference it, so
     * they can only be called after binding completes.
     */
    DownloadService.DownloadBinder downloadBinder;
    private DownloadProgressButton xiazai_computer;
    private DownloadProgressButton xiazai_computer_two;
    private DownloadProgressButton xiazai_computer_three;
    private ImageView login_my,hot_guanggao;
    private RecycleViewAdapter newFourView;
    //包管理器
    private PackageManager pm;
    //获得的全部应用
    List<PackageInfo> mAllPackages = new ArrayList<>();
    //全部的游戏应用
    List<PackageInfo> mGamePackages = new ArrayList<>();
    /**
     * Written by the worker thread in getsize and read after join. It keeps its last value when a
     * later lookup fails.
     */
    private int fileSize = 0;
    private HotGameAdapter mAdapterOne;
    private HotGameAdapter mAdapterTwo;
    private ListView mListViewOne;
    private ListView mListViewTwo;
    private RecyclerView mGameHotRecycle;
    /**
     * Feed entries 0–2, shown in mListViewOne through mAdapterOne.
     */
    private List<Main_computer_bean.HotBean> mListOne = new ArrayList<>();
    /**
     * Feed entries from index 6 onward, shown in mListViewTwo through mAdapterTwo.
     */
    private List<Main_computer_bean.HotBean> mListTwo = new ArrayList<>();
    /**
     * Feed entries 3–5, shown in the three-column grid through newFourView.
     */
    private List<Main_computer_bean.HotBean> HotFourItemList = new ArrayList<>();
    /**
     * Latest sticky event list. It is null until the first onEvent call, and resprocessdata reads
     * its first element when MainActivity.loadingGameId is set.
     */
    private List<GameInfoEvent>mEventList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hots);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Registration has already happened above, so a pending sticky event list can reach
        // onEvent before any list holds data. In that case it is only stored, and it is used later
        // when the feed arrives.
        mListViewOne = (ListView) findViewById(R.id.lv_hots_one);
        mListViewTwo = (ListView) findViewById(R.id.lv_hots_two);
        hot_guanggao = (ImageView)findViewById(R.id.hot_guanggao);
        login_my = (ImageView)findViewById(R.id.login_my);
        xiazai_computer = (DownloadProgressButton)findViewById(R.id.xiazai_computer);
        xiazai_computer_two = (DownloadProgressButton) findViewById(R.id.xiazai_computer_two);
        xiazai_computer_three = (DownloadProgressButton) findViewById(R.id.xiazai_computer_three);
        mGameHotRecycle = (RecyclerView)findViewById(R.id.game_hot_recycle);
        // initview needs login_my from the lookups above. initdata then sends the request that
        // fills the lists later, asynchronously.
        initview();
        initdata();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapters exist only after the feed response has been processed. resprocessdata
        // creates newFourView, mAdapterOne and mAdapterTwo in one pass, so checking mAdapterOne
        // covers all three.
        if (mAdapterOne != null) {
            newFourView.onUnregisterReceiver();
            mAdapterOne.onUnregisterReceiver();
            mAdapterTwo.onUnregisterReceiver();
        }
    }

    private void initdata() {
        Intent intent = new Intent(this, DownloadService.class);
        // Starting the service as well as binding keeps it alive after this activity unbinds,
        // until it is stopped.
        startService(intent);
        // The binder arrives later in connection.onServiceConnected, not when this call returns.
        bindService(intent, connection, BIND_AUTO_CREATE);

        //申请外部存储写入权限
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check != PackageManager.PERMISSION_GRANTED) {

            // Request code 1. The feed request below is sent without waiting for the user's
            // answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        final String url = Constans.Computer_new;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            // A failed request leaves every list empty and the adapters null, and both onDestroy
            // and onEvent allow for that.
            @Override
            public void onError(Call call, Exception e, int id) {

            }


            // This callback goes straight into resprocessdata, which queries installed packages,
            // builds adapters and attaches them to views.
            @Override
            public void onResponse(String response, int id) {
                //对得到的数据进行解析
                resprocessdata(response);
            }
        });
        // The banner image takes focus when the screen opens.
        hot_guanggao.setFocusable(true);
        hot_guanggao.setFocusableInTouchMode(true);
        hot_guanggao.requestFocus();

    }

    /**
     * Builds three independent lists of fresh HotBean copies from the parsed feed. Changing their
     * loading state or progress never touches hotBeanList.
     */
    private void resprocessdata(String response) {
        computer_new_bean = JSONparse(response);
        hotBeanList = computer_new_bean.getHot();
        Main_computer_bean.HotBean hotBean = null;
        mListOne.clear();
        mListTwo.clear();
        // The bound is both 3 and the feed size, so a short feed gives fewer rows. An isLoading of
        // -1 with progress 0 is the starting state, and -1 is also the value onEvent restores when
        // its event list is empty.
        for (int i = 0; i < 3 && i < hotBeanList.size(); i++) {
            hotBean = new Main_computer_bean.HotBean();
            hotBean.setGame_id(hotBeanList.get(i).getGame_id());
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(hotBeanList.get(i).getGame_name());
            hotBean.setGame_type(hotBeanList.get(i).getGame_type());
            hotBean.setGame_images(hotBeanList.get(i).getGame_images());
            hotBean.setGame_text(hotBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(hotBeanList.get(i).getGame_count());
            hotBean.setGame_down(hotBeanList.get(i).getGame_down());
            mListOne.add(hotBean);
        }

        // The feed is split by position: entries 0–2 fill the first list, 3–5 the grid, and 6
        // onward the second list. For example, 10 entries give 3, 3 and 4 items, and 4 entries
        // give 3, 1 and none.
        for(int i = 6; i<hotBeanList.size();i++){
            hotBean = new Main_computer_bean.HotBean();
            hotBean.setGame_id(hotBeanList.get(i).getGame_id());
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(hotBeanList.get(i).getGame_name());
            hotBean.setGame_type(hotBeanList.get(i).getGame_type());
            hotBean.setGame_images(hotBeanList.get(i).getGame_images());
            hotBean.setGame_text(hotBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(hotBeanList.get(i).getGame_count());
            hotBean.setGame_down(hotBeanList.get(i).getGame_down());
            mListTwo.add(hotBean);
        }
        //第4到第6个游戏放入网格列表
        HotFourItemList.clear();
        // Same double bound as the first loop. With 5 feed entries, only indices 3 and 4 are
        // copied.
        for (int i = 3; i < 6 && i < hotBeanList.size(); i++) {
            hotBean = new Main_computer_bean.HotBean();
            hotBean.setGame_id(hotBeanList.get(i).getGame_id());
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(hotBeanList.get(i).getGame_name());
            hotBean.setGame_type(hotBeanList.get(i).getGame_type());
            hotBean.setGame_images(hotBeanList.get(i).getGame_images());
            hotBean.setGame_text(hotBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(hotBeanList.get(i).getGame_count());
            hotBean.setGame_down(hotBeanList.get(i).getGame_down());
            HotFourItemList.add(hotBean);
        }
//获取已安装的应用
        pm = getPackageManager();
        //全部加载
        mAllPackages = pm.getInstalledPackages(0);
        //筛选出非系统应用，并且包名以“mgw”结尾的
        for (int i = 0; i < mAllPackages.size(); i++) {
            //包名唯一标识
            PackageInfo packageInfo = mAllPackages.get(i);
            //应用基本信息
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            //过滤非系统级应用
            if ((appInfo.flags & appInfo.FLAG_SYSTEM) > 0) {
                // Apps with the FLAG_SYSTEM bit set in their flags are skipped.
                continue;
            } else {
                String s = packageInfo.packageName;
                // Takes the last three characters of the package name. For example,
                // com.sample.demomgw gives "mgw" and is kept, while com.sample.demo gives "emo"
                // and is dropped.
                String apppath = s.substring(s.length() - 3, s.length());
                if("mgw".equals(apppath)){
                    mGamePackages.add(packageInfo);
                }else{
                    continue;
                }
            }
        }
        // Links each entry to an installed game by comparing the app label with the game name. If
        // several packages share a label, the one found last in mGamePackages wins, because each
        // later match overwrites the earlier one. Entries with no match get no package name here.
        for (int k = 0; k < mListOne.size(); k++){
            for (int i = 0; i < mGamePackages.size(); i++) {
                if (mGamePackages.get(i).applicationInfo.loadLabel(pm).equals(mListOne.get(k).getGame_name())) {
                    mListOne.get(k).setPackagename(mGamePackages.get(i).packageName);
                }
            }
        }
        // Same label matching for the second list.
        for (int k = 0; k < mListTwo.size(); k++){
            for (int i = 0; i < mGamePackages.size(); i++) {
                if (mGamePackages.get(i).applicationInfo.loadLabel(pm).equals(mListTwo.get(k).getGame_name())) {
                    mListTwo.get(k).setPackagename(mGamePackages.get(i).packageName);
                }
            }
        }
        // Same label matching for the grid entries.
        for (int k = 0; k < HotFourItemList.size(); k++){
            for (int i = 0; i < mGamePackages.size(); i++) {
                if (mGamePackages.get(i).applicationInfo.loadLabel(pm).equals(HotFourItemList.get(k).getGame_name())) {
                    HotFourItemList.get(k).setPackagename(mGamePackages.get(i).packageName);
                }
            }
        }
        //游戏加载中的数据
        if(MainActivity.loadingGameId!=null){
            // Each entry whose id equals MainActivity.loadingGameId takes the isLoading value of
            // element 0 of mEventList, whatever id that event carries. This expects onEvent to
            // have stored a list already.
            for (int i = 0; i < mListOne.size(); i++) {
                if(mListOne.get(i).getGame_id().equals(MainActivity.loadingGameId)){
                    Main_computer_bean.HotBean hotBean1 = mListOne.get(i);
                    hotBean1.setIsLoading(mEventList.get(0).isLoading);
                }
            }
            for (int i = 0; i < mListTwo.size(); i++) {
                if(mListTwo.get(i).getGame_id().equals(MainActivity.loadingGameId)){
                    Main_computer_bean.HotBean hotBean1 = mListTwo.get(i);
                    hotBean1.setIsLoading(mEventList.get(0).isLoading);
                }
            }
            for (int i = 0; i < HotFourItemList.size(); i++) {
                if(HotFourItemList.get(i).getGame_id().equals(MainActivity.loadingGameId)){
                    Main_computer_bean.HotBean hotBean1 = HotFourItemList.get(i);
                    hotBean1.setIsLoading(mEventList.get(0).isLoading);
                }
            }
        }

        newFourView = new RecycleViewAdapter(Hots.this, HotFourItemList);
        // Three columns for at most three grid entries, so the grid fills a single row.
        mGameHotRecycle.setLayoutManager(new GridLayoutManager(this, 3));
        mGameHotRecycle.setAdapter(newFourView);


        // onEvent later edits mListOne and mListTwo and then calls notifyDataSetChanged on these
        // two adapters.
        mAdapterOne = new HotGameAdapter(this,mListOne);
        mAdapterTwo = new HotGameAdapter(this,mListTwo);
        mListViewOne.setAdapter(mAdapterOne);
        mListViewTwo.setAdapter(mAdapterTwo);
        ListViewUtil.setListViewHeightBasedOnChildren(mListViewOne);
        ListViewUtil.setListViewHeightBasedOnChildren(mListViewTwo);
    }

    private Computer_new_bean JSONparse(String response) {
        // fastjson binds the JSON fields onto a new Computer_new_bean.
        return JSON.parseObject(response, Computer_new_bean.class);
    }

    private void initview() {
        // Tapping login_my closes this activity, so it works as a back control.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //这里的方法是通过url获取到文件的大小
    public int getsize(String url) throws InterruptedException {

        // The given path is appended to Constans.IP. openConnection does not connect;
        // getContentLength on the worker thread does. join blocks the caller until that thread
        // ends, so the method returns only once the size is known.
        try {
            final URL u = new URL(Constans.IP+url);
            final URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    // getContentLength returns -1 when the server sends no length, and that value
                    // is what gets returned.
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            reader.join();

        } catch (MalformedURLException e) {
            // On a bad URL or a connection error, the method returns whatever fileSize held
            // before, which is 0 if no earlier lookup stored a value.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileSize;
    }


    /**
     * Sends the binder's download callbacks to the second button. It needs downloadBinder from
     * onServiceConnected.
     */
    private void addListener_two() {
        //设置下载进度监听器
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                //原始状态
                xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            }

            @Override
            public void onProgress(int progress) {
                //下载中状态
                xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                xiazai_computer_two.setProgressText("", progress);
            }

            @Override
            public void onSuccess() {
                xiazai_computer_two.setCurrentText("下载完成");
                //成功状态。
                xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                // A finished download clears every key in the down_info preferences. commit writes
                // them synchronously before returning.
                SharedPreferences sp_wai = getSharedPreferences("down_info", Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();

            }

            @Override
            public void onPaused() {
                //暂停状态
                xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                xiazai_computer_two.setCurrentText("继续");
            }

            // On failure or cancel the button keeps whatever state it last had.
            @Override
            public void onFailed() {
            }

            @Override
            public void onCanceled() {

            }

        });
    }

    /**
     * Same callback wiring as addListener_two, aimed at xiazai_computer_three.
     */
    private void addListener_three() {
        //设置下载进度监听器
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                //原始状态
                xiazai_computer_three.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            }

            @Override
            public void onProgress(int progress) {
                //下载中状态
                xiazai_computer_three.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                xiazai_computer_three.setProgressText("", progress);
            }

            @Override
            public void onSuccess() {
                xiazai_computer_three.setCurrentText("下载完成");
                //成功状态。
                xiazai_computer_three.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                // Same clearing of down_info as in addListener_two.
                SharedPreferences sp_wai = getSharedPreferences("down_info", Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();

            }

            @Override
            public void onPaused() {
                //暂停状态
                xiazai_computer_three.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                xiazai_computer_three.setCurrentText("继续");
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onCanceled() {

            }

        });
    }
    /**
     * Because the subscription is sticky, the last posted list is delivered on registration as
     * well as on each later post. MAIN mode runs this method on the UI thread, where the lists and
     * adapters are touched.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> eventList) {
        // Stored even while the lists are still empty, so resprocessdata can read it later.
        mEventList = eventList;
        if(eventList.size()>0){
            for (int i = 0; i <mListOne.size(); i++) {
                for(int k = 0; k < mEventList.size(); k++){
                    GameInfoEvent gameinfoEvent = mEventList.get(k);
                    // A matching row is replaced in place: removing index i and inserting the new
                    // bean at i keeps the list's size and order. For example, with ids a, b, c and
                    // an event for b, only index 1 is rebuilt. The new bean takes its fields only
                    // from the event.
                    if(gameinfoEvent.gameId.equals(mListOne.get(i).getGame_id())){
                        mListOne.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(k).downProgress);
                        hotBean.setIsLoading(mEventList.get(k).isLoading);
                        hotBean.setGame_count(mEventList.get(k).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(k).gameurl);
                        hotBean.setGame_id(mEventList.get(k).gameId);
                        hotBean.setGame_images(mEventList.get(k).gameImg);
                        hotBean.setGame_name(mEventList.get(k).gameName);
                        hotBean.setGame_text(mEventList.get(k).gameDes);
                        hotBean.setGame_type(mEventList.get(k).gameType);
                        mListOne.add(i,hotBean);
                    }
                }
            }

            // Same replacement for the second list. The grid entries in HotFourItemList are not
            // changed by events.
            for (int i = 0; i <mListTwo.size(); i++) {
                for(int k = 0; k < mEventList.size(); k++){
                    GameInfoEvent gameinfoEvent = mEventList.get(k);
                    if(gameinfoEvent.gameId.equals(mListTwo.get(i).getGame_id())){
                        mListTwo.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(k).downProgress);
                        hotBean.setIsLoading(mEventList.get(k).isLoading);
                        hotBean.setGame_count(mEventList.get(k).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(k).gameurl);
                        hotBean.setGame_id(mEventList.get(k).gameId);
                        hotBean.setGame_images(mEventList.get(k).gameImg);
                        hotBean.setGame_name(mEventList.get(k).gameName);
                        hotBean.setGame_text(mEventList.get(k).gameDes);
                        hotBean.setGame_type(mEventList.get(k).gameType);
                        mListTwo.add(i,hotBean);
                    }
                }
            }

            //粘性事件可能在列表数据加载前到达
            if (mAdapterOne != null && mAdapterTwo != null) {
                mAdapterOne.notifyDataSetChanged();
                mAdapterTwo.notifyDataSetChanged();
            }
        }else{
            // An empty event list puts every row of both lists back to the -1 state that
            // resprocessdata starts with.
            for (int i = 0; i <mListOne.size(); i++) {
                mListOne.get(i).setIsLoading(-1);
            }
            for (int i = 0; i <mListTwo.size(); i++) {
                mListTwo.get(i).setIsLoading(-1);
            }
            if (mAdapterOne != null && mAdapterTwo != null) {
                mAdapterOne.notifyDataSetChanged();
                mAdapterTwo.notifyDataSetChanged();
            }
        }

    }
    /**
     * Bound in initdata with BIND_AUTO_CREATE, so the service is created if it is not already
     * running.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here on, the add-listener methods can use the binder. onServiceDisconnected
            // does nothing, so the field keeps this value after a disconnect.
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
    };



}
