/*
 * Shows a ranking list built from the "down" part of the same JSON that Netcomputer requests.
 * processdata turns each entry into a HotBean row and links rows to installed apps whose label
 * matches the game name. It applies any active download state and then attaches a RankGameAdapter.
 * The sticky EventBus handler onEvent edits the same mShowList in place, so either one may run
 * first.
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
import com.example.administrator.mymuguapplication.adapter.RankGameAdapter;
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

/*
* 牧游排行
* */
public class Paihang extends AppCompatActivity {
    private ImageView login_my;
    private ListView mListView;
    private Computer_new_bean computer_new_bean;
    /**
     * Ranking entries from the response, in the order the server sent them.
     */
    private List<Computer_new_bean.DownBean> downBeanList;
    private RankGameAdapter paihang_adapter;
    private PackageManager pm;
    /**
     * Shared by processdata and onEvent. The adapter holds this same list, so notifyDataSetChanged
     * shows their edits.
     */
    private List<Main_computer_bean.HotBean> mShowList=new ArrayList<>();
    List<PackageInfo> mAllPackages=new ArrayList<>();//所有安装的app
    List<PackageInfo> mGamePackages=new ArrayList<>();//游戏
    /**
     * Last list received by onEvent, null until the first delivery; processdata reads its first
     * element when MainActivity.loadingGameId is set.
     */
    private List<GameInfoEvent> mEventList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihang);
        login_my=(ImageView)findViewById(R.id.login_my);
        mListView = (ListView) findViewById(R.id.lv_ranking);
        // Registration delivers any sticky event list now, before mShowList has rows, so that call
        // only stores it.
        EventBus.getDefault().register(this);
        initview();
        initdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapter exists only after a response has been processed.
        if (paihang_adapter != null) {
            paihang_adapter.onUnregisterReceiver();
        }
    }

    /*
    * 获取网络数据
    * */
    private void initdata() {
        String url=Constans.Computer_new;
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
        computer_new_bean=JSONparse(response);
        downBeanList=computer_new_bean.getDown();
        mShowList.clear();
        for (int i=0;i<downBeanList.size();i++) {
            Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
            // Ranking rows use the entry's getId as the game id, and onEvent matches event ids
            // against it.
            hotBean.setGame_id(downBeanList.get(i).getId());
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(downBeanList.get(i).getGame_name());
            hotBean.setGame_type(downBeanList.get(i).getGame_type());
            hotBean.setGame_images(downBeanList.get(i).getGame_image());
            hotBean.setGame_text(downBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(downBeanList.get(i).getGame_count());
            hotBean.setGame_down(downBeanList.get(i).getGame_down());
            mShowList.add(hotBean);
        }
        // 获取包管理者
        pm = this.getPackageManager();
        // 获取系统中所有的安装包的信息，0代表没有任何标记，表示获取普通应用信息
        mAllPackages = pm.getInstalledPackages(0);


        // Same filter as in Netcomputer: non-system packages whose name ends in "mgw".
        for (int i = 0; i < mAllPackages.size(); i++) {
            PackageInfo packageInfo = mAllPackages.get(i);
            ApplicationInfo appInfo = packageInfo.applicationInfo;// 相当于一个安装包的标签,获取所有安装到手机上面的应用的信息
            // 0代表是非系统应用程序
            // ApplicationInfo.FLAG_SYSTEM) >0以后的为系统程序
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                //获取安装包名
                String s = packageInfo.packageName;

                //获取到后三位
                String apppath = s.substring(s.length() - 3, s.length());
                if ("mgw".equals(apppath)){
                    mGamePackages.add(packageInfo);
                }

            }
        }

        // A row gets the package name of an installed game whose label equals its name; with
        // several matches, the last one wins.
        for (int k=0;k<mShowList.size();k++) {
            for (int i=0;i<mGamePackages.size();i++) {
                if (mGamePackages.get(i).applicationInfo.loadLabel(pm).equals(mShowList.get(k).getGame_name())) {
                    mShowList.get(k).setPackagename(mGamePackages.get(i).packageName);

                }
            }
        }
        // The row of the download marked active in MainActivity takes the isLoading value of the
        // first stored event.
        if (MainActivity.loadingGameId!=null){
            for (int i=0;i<mShowList.size();i++){
                if (mShowList.get(i).getGame_id().equals(MainActivity.loadingGameId)){
                    mShowList.get(i).setIsLoading(mEventList.get(0).isLoading);
                }
            }
        }
        // On failure onError does nothing and this method is never called, so paihang_adapter
        // stays null and onEvent skips its refresh.
        if (response!=null) {
            paihang_adapter = new RankGameAdapter(this, mShowList);
            mListView.setAdapter(paihang_adapter);
        }
    }


    /*
   * JSON解析
   * */
    private Computer_new_bean JSONparse(String response) {
        return JSON.parseObject(response,Computer_new_bean.class);
    }

    /*
* 点击事件
* */
    private void initview() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sticky, on the main thread: runs on registration with the last posted list and again on each
     * new post.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> eventList) {
        mEventList=eventList;
        if (mEventList.size()>0){
            for (int i = 0; i < mShowList.size(); i++) {
                for (int k = 0; k < mEventList.size(); k++) {
                    // Remove and insert at index i keep the list size, so the outer loop still
                    // visits every row once.
                    if (mEventList.get(k).gameId.equals(mShowList.get(i).getGame_id())) {
                        mShowList.remove(i);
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
                        mShowList.add(i, hotBean);
                    }
                }
            }
            // 粘性事件可能在网络数据返回、适配器创建之前到达
            if (paihang_adapter!=null) {
                paihang_adapter.notifyDataSetChanged();
            }
        }else {
            // With no events, every row goes back to -1, the state processdata gives new rows.
            for (int i = 0; i < mShowList.size(); i++) {
                mShowList.get(i).setIsLoading(-1);
            }
            if (paihang_adapter!=null) {
                paihang_adapter.notifyDataSetChanged();
            }
        }

    }
}
