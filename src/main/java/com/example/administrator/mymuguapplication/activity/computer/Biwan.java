/*
 * Shows a list of games fetched from a remote endpoint and keeps each row's download state in step
 * with sticky EventBus events. onCreate registers for events, binds the views, then sends the
 * request. The reply goes to processdata, which turns each entry into a HotBean row and attaches
 * package names from installed apps. It also applies the loading state of
 * MainActivity.loadingGameId and only then creates the adapter. onEvent later rewrites rows in
 * mShowList in place and refreshes the adapter, and onDestroy undoes the registration and the
 * adapter's receiver.
 */
package com.example.administrator.mymuguapplication.activity.computer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.adapter.computer.newcomputer.New_computer_adapter;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.bean.computer_new.Computer_new_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Biwan extends AppCompatActivity {

    /**
     * Acts as a back control: initdata makes a tap on it finish the activity.
     */
    private ImageView login_my;
    private ListView new_computer;
    private New_computer_adapter new_computer_adapter;
    private Computer_new_bean computer_new_bean;
    private List<Computer_new_bean.XinBean> xinBeanList;

    private HotGameAdapter mAdapter;
    /**
     * Backing list handed to the adapter; processdata fills it and onEvent edits it in place, so
     * notifyDataSetChanged is enough to show changes.
     */
    private List<Main_computer_bean.HotBean> mShowList = new ArrayList<>();
    /**
     * Latest sticky event list; it stays null until the first event arrives.
     */
    private List<GameInfoEvent> mEventList;
    private PackageManager pm;
    List<PackageInfo> mAllPackages = new ArrayList<PackageInfo>();
    /**
     * Installed user apps whose package name ends in "mgw", filled in processdata and used to
     * match game names to package names.
     */
    List<PackageInfo> mGamePackages = new ArrayList<PackageInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biwan);
        //初始化EventBus
        EventBus.getDefault().register(this);
        initview();
        initdata();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        // The adapter exists only once a reply has been processed; if the activity closes before
        // that, there is no receiver to release.
        if (mAdapter != null) {
            mAdapter.onUnregisterReceiver();
        }
    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = Constans.Computer_new;
        // The error callback is empty, so a failed request leaves the list without an adapter.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        processdata(response);
                    }
                });
    }

    private void processdata(String response) {
        computer_new_bean = JSONparse(response);
        xinBeanList = computer_new_bean.getXin();

        // Clearing first means a repeated reply rebuilds the rows instead of appending duplicates.
        mShowList.clear();
        for (int i = 0; i < xinBeanList.size(); i++) {
            Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
            hotBean.setGame_id(xinBeanList.get(i).getGame_id());
            // -1 means not downloading, the same value onEvent sets when the event list is empty.
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(xinBeanList.get(i).getGame_name());
            hotBean.setGame_type(xinBeanList.get(i).getGame_type());
            hotBean.setGame_images(xinBeanList.get(i).getGame_images());
            hotBean.setGame_text(xinBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(xinBeanList.get(i).getGame_count());
            hotBean.setGame_down(xinBeanList.get(i).getGame_down());
            mShowList.add(hotBean);
        }

        pm = getPackageManager();
        mAllPackages = pm.getInstalledPackages(0);
        for(int i = 0; i < mAllPackages.size(); i++){
            PackageInfo packageInfo = mAllPackages.get(i);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // A zero result of the FLAG_SYSTEM test means the app was installed by the user, not
            // shipped with the system.
            if((appInfo.flags&ApplicationInfo.FLAG_SYSTEM)<=0){
                String packagename  = packageInfo.packageName;
                // Keeps the last three characters: for example, "com.game.mgw" gives "mgw".
                String apppath = packagename.substring(packagename.length()-3,packagename.length());
                if("mgw".equals(apppath)){
                    mGamePackages.add(packageInfo);
                }
            }
        }

        for (int i = 0; i < mShowList.size(); i++) {
            for (int j = 0; j < mGamePackages.size(); j++) {
                // Matches on the app's visible label equal to the game name; if several packages
                // match, the last one wins.
                if(mGamePackages.get(j).applicationInfo.loadLabel(pm).equals(mShowList.get(i).getGame_name())){
                    mShowList.get(i).setPackagename(mGamePackages.get(j).packageName);
                }
            }
        }

        // Only the row whose id equals MainActivity.loadingGameId takes its loading state, read
        // from the first entry of the last received event list.
        if (MainActivity.loadingGameId != null) {
            for (int i = 0; i < mShowList.size(); i++) {
                if (mShowList.get(i).getGame_id().equals(MainActivity.loadingGameId)) {
                    mShowList.get(i).setIsLoading(mEventList.get(0).isLoading);
                }
            }
        }

        // The adapter is created only here, so any onEvent that arrives before this point returns
        // early.
        if (response!=null){
            mAdapter = new HotGameAdapter(Biwan.this, mShowList);
            new_computer.setAdapter(mAdapter);
        }
    }

    /**
     * fastjson maps the reply's JSON fields onto Computer_new_bean, whose getXin gives the list of
     * entries.
     */
    private Computer_new_bean JSONparse(String response) {
        return JSON.parseObject(response, Computer_new_bean.class);
    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        new_computer = (ListView) findViewById(R.id.new_computer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(List<GameInfoEvent> list) {
        this.mEventList = list;
        // A sticky list arrives at registration, before the reply has made the adapter.
        if (mAdapter == null) {
            return;
        }
        // For each row, an event with the same game id replaces it at the same index, keeping the
        // order. For example, an event for game "7" swaps row 2 (id "7") for a bean built from the
        // event's progress, loading state, count, URL, image, name, text and type.
        if (list.size() > 0) {
            for (int i = 0; i < mShowList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventGame = mEventList.get(j);
                    if (eventGame.gameId.equals(mShowList.get(i).getGame_id())) {
                        mShowList.remove(i);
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
                        mShowList.add(i, hotBean);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty event list means nothing is downloading, so every row is reset to -1.
            for (int i = 0; i < mShowList.size(); i++) {
                mShowList.get(i).setIsLoading(-1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
