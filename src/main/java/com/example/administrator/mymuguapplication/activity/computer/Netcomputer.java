/*
 * Shows two game lists and two banner images, all filled from one JSON request, and keeps each
 * row's download state in step with download events. processdata converts the response's "net"
 * entries into HotBean rows. The first three go to mListOne and the rest to mListTwo. It links
 * each row to an installed app whose label matches the game name, builds one HotGameAdapter per
 * list, then starts and binds DownloadService. The sticky EventBus handler onEvent rewrites the
 * same two lists in place. It may run before or after the network data arrives, so both paths
 * share the lists, mEventList and the adapters.
 */
package com.example.administrator.mymuguapplication.activity.computer;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.bean.computer_new.Computer_new_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.ListViewUtil;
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

/*
* 网游
* */
public class Netcomputer extends AppCompatActivity {

    private ImageView login_my;
    private ListView mListViewOne;
    private ListView mListViewTwo;
     private HotGameAdapter mAdapterOne;
     private HotGameAdapter mAdapterTwo;
    /**
     * Banner entries from the response; setIMAGE reads only indices 0 and 1.
     */
    private List<Computer_new_bean.NetAdvdataBean> netAdvdataBeanList;
    private List<Computer_new_bean.NetBean> netBeanList;
    private ImageView netcomputet_one;
    private ImageView netcomputer_two;
     private Computer_new_bean computer_new_bean;
    private PackageManager pm;
    private final String TAG=Netcomputer.class.getSimpleName();
    /**
     * Rows for the first list view, holding at most the first three "net" entries; mListTwo below
     * holds the rest.
     */
    private List<Main_computer_bean.HotBean> mListOne=new ArrayList<>();

    private List<Main_computer_bean.HotBean> mListTwo=new ArrayList<>();
    /**
     * Last list delivered to onEvent, null until the first delivery; processdata reads its first
     * element when MainActivity.loadingGameId is set.
     */
    private List<GameInfoEvent> mEventList;
    /**
     * Written by the worker thread in getsize and returned after the join; stays 0 until a length
     * has been read.
     */
    private int fileSize=0;

    List<PackageInfo> mAllPackages=new ArrayList<>();//所有安装的app
    /**
     * Non-system installed packages whose name ends in "mgw"; processdata appends to it without
     * clearing it first.
     */
    List<PackageInfo> mGamePackages=new ArrayList<>();//游戏

    /**
     * Set in onServiceConnected and null until the bind started in processdata completes.
     */
    DownloadService.DownloadBinder downloadBinder;
    public ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder=(DownloadService.DownloadBinder)service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcomputer);
        // Registering here delivers any sticky event list at once, while both lists are still
        // empty, so that first call only stores mEventList.
        EventBus.getDefault().register(this);
        mListViewOne = (ListView) findViewById(R.id.lv_netcomputer_one);
        mListViewTwo = (ListView) findViewById(R.id.lv_netcomputer_two);
        login_my=(ImageView)findViewById(R.id.login_my);
        netcomputet_one=(ImageView)findViewById(R.id.netcomputet_one);
        netcomputer_two=(ImageView)findViewById(R.id.netcomputer_two);
        // initview runs first so the back button works before any data arrives.
        initview();
        initdata();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        // processdata creates both adapters together, so checking one is enough for both.
        if (mAdapterOne != null) {
            mAdapterOne.onUnregisterReceiver();
            mAdapterTwo.onUnregisterReceiver();
        }
    }

    /**
     * Sticky, on the main thread: receives the most recently posted event list on registration and
     * every later post.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> eventList) {
        mEventList=eventList;
        if (mEventList.size()>0){
            for (int i = 0; i < mListOne.size(); i++) {
                for (int k = 0; k < mEventList.size(); k++) {
                    // A matching row is removed and its replacement inserted at the same index i,
                    // so the list size and the loop bounds stay the same. Example: [A,B,C] with an
                    // event for B at i=1 becomes [A,C] and then [A,B',C], where B' is built from
                    // the event's fields.
                    if (mEventList.get(k).gameId.equals(mListOne.get(i).getGame_id())) {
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
                        mListOne.add(i, hotBean);
                    }
                }
            }

            for (int i = 0; i < mListTwo.size(); i++) {
                for (int k = 0; k < mEventList.size(); k++) {
                    if (mEventList.get(k).gameId.equals(mListTwo.get(i).getGame_id())) {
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
                        mListTwo.add(i, hotBean);
                    }
                }
            }
            // 粘性事件可能在网络数据返回、适配器创建之前到达
            if (mAdapterOne!=null) {
                mAdapterOne.notifyDataSetChanged();
            }
            if (mAdapterTwo!=null) {
                mAdapterTwo.notifyDataSetChanged();
            }
        }else {
            for (int i = 0; i < mListOne.size(); i++) {
                mListOne.get(i).setIsLoading(-1);
            }

            for (int i = 0; i < mListTwo.size(); i++) {
                mListTwo.get(i).setIsLoading(-1);
            }
            if (mAdapterOne!=null) {
                mAdapterOne.notifyDataSetChanged();
            }
            if (mAdapterTwo!=null) {
                mAdapterTwo.notifyDataSetChanged();
            }
        }
    }


    /*
    * 获取网络数据
    * */
    private void initdata() {
        // Same endpoint Paihang requests; this screen reads its "net" and "net_advdata" parts.
        String url=Constans.Computer_new;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so the lists stay empty and the adapters stay null,
                    // which onEvent's null checks allow.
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
        // fastjson maps the JSON fields onto Computer_new_bean.
        computer_new_bean=JSONparse(response);
        netAdvdataBeanList=computer_new_bean.getNet_advdata();
        netBeanList=computer_new_bean.getNet();
        // Clearing first keeps a repeated response from duplicating rows.
        mListOne.clear();
        mListTwo.clear();
        // With five entries, list one gets indices 0 to 2 and list two gets 3 and 4. With two
        // entries, list one gets both and list two none.
        for (int i=0;i<3 && i<netBeanList.size();i++ ){
            Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
            hotBean.setGame_id(netBeanList.get(i).getGame_id());
            // -1 is the value onEvent also writes when there are no download events.
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(netBeanList.get(i).getGame_name());
            hotBean.setGame_type(netBeanList.get(i).getGame_type());
            hotBean.setGame_images(netBeanList.get(i).getGame_images());
            hotBean.setGame_text(netBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(netBeanList.get(i).getGame_count());
            hotBean.setGame_down(netBeanList.get(i).getGame_down());
            mListOne.add( hotBean);
        }

        // Starts where the first loop stops; with three or fewer entries the body never runs.
        for (int i=3;i<netBeanList.size();i++ ){
            Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
            hotBean.setGame_id(netBeanList.get(i).getGame_id());
            hotBean.setIsLoading(-1);
            hotBean.setGame_name(netBeanList.get(i).getGame_name());
            hotBean.setGame_type(netBeanList.get(i).getGame_type());
            hotBean.setGame_images(netBeanList.get(i).getGame_images());
            hotBean.setGame_text(netBeanList.get(i).getGame_text());
            hotBean.setDownProgress(0);
            hotBean.setGame_count(netBeanList.get(i).getGame_count());
            hotBean.setGame_down(netBeanList.get(i).getGame_down());
            mListTwo.add( hotBean);
        }

        // 获取包管理者
        pm = this.getPackageManager();
        // 获取系统中所有的安装包的信息，0代表没有任何标记，表示获取普通应用信息
        mAllPackages = pm.getInstalledPackages(0);


        // Keeps packages without FLAG_SYSTEM whose name's last three characters are "mgw". For
        // example, "com.x.gamemgw" yields "mgw" and is kept.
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

        // A row gets a package name when an installed game's display label equals the row's game
        // name. When several labels match, the last one found wins.
        for (int k=0;k<mListOne.size();k++) {
            for (int i=0;i<mGamePackages.size();i++) {
                if (mGamePackages.get(i).applicationInfo.loadLabel(pm).equals(mListOne.get(k).getGame_name())) {
                    mListOne.get(k).setPackagename(mGamePackages.get(i).packageName);

                }
            }
        }

        for (int k=0;k<mListTwo.size();k++) {
            for (int i=0;i<mGamePackages.size();i++) {
                if (mGamePackages.get(i).applicationInfo.loadLabel(pm).equals(mListTwo.get(k).getGame_name())) {
                    mListTwo.get(k).setPackagename(mGamePackages.get(i).packageName);

                }
            }
        }
        // When a download is marked active in MainActivity, the matching row takes the isLoading
        // value of the first stored event.
        if (MainActivity.loadingGameId!=null){
            for (int i=0;i<mListOne.size();i++){
                if (mListOne.get(i).getGame_id().equals(MainActivity.loadingGameId)){
                    mListOne.get(i).setIsLoading(mEventList.get(0).isLoading);
                }
            }
            for (int i=0;i<mListTwo.size();i++){
                if (mListTwo.get(i).getGame_id().equals(MainActivity.loadingGameId)){
                    mListTwo.get(i).setIsLoading(mEventList.get(0).isLoading);
                }
            }
        }


        // New adapters are built for every response and replace any earlier ones on the list
        // views.
        mAdapterOne=new HotGameAdapter(Netcomputer.this,mListOne);
        mAdapterTwo=new HotGameAdapter(Netcomputer.this,mListTwo);
        mListViewOne.setAdapter(mAdapterOne);
        mListViewTwo.setAdapter(mAdapterTwo);
        ListViewUtil.setListViewHeightBasedOnChildren(mListViewOne);
        ListViewUtil.setListViewHeightBasedOnChildren(mListViewTwo);
        // Once data is shown, startService keeps DownloadService running on its own, and
        // bindService delivers its binder through connection.
        if (response!=null){
            Intent intent=new Intent(Netcomputer.this,DownloadService.class);
            startService(intent);
            bindService(intent,connection,Service.BIND_AUTO_CREATE);
            // Asks for external storage write access, with request code 1, only when it is not
            // already granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.
                    WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                        WRITE_EXTERNAL_STORAGE}, 1);
            }
            setIMAGE();
        }
    }

    private void setIMAGE() {
        // Each banner URL is Constans.IP followed by the entry's image path. At least two banner
        // entries are needed here.
        Glide.with(this).load(Constans.IP + netAdvdataBeanList.get(0).getGame_images()).into(netcomputet_one);
        Glide.with(this).load(Constans.IP + netAdvdataBeanList.get(1).getGame_images()).into(netcomputer_two);
    }

    /*
   * JSON解析
   * */
    private Computer_new_bean JSONparse(String response) {
        return  JSON.parseObject(response, Computer_new_bean.class);

    }

    /*
    * 点击事件
    * */
    private void initview() {
        // The back image closes this screen.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
//获取文件大小
public int getsize(String url) throws InterruptedException {
    // Returns the content length of Constans.IP plus url. It is -1 when the server gives no
    // length, and on a URL or I/O exception it is whatever fileSize already held.
    URL u = null;
    URLConnection conn;
    try {
        u = new URL(Constans.IP+url);
        conn = u.openConnection();
        // getContentLength connects to the server, which Android refuses on the main thread. It
        // runs on a worker thread, and join blocks the caller until fileSize is written.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                fileSize = conn.getContentLength();
            }
        });
        thread.start();
        thread.join();
    } catch (MalformedURLException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }

    return fileSize;
}
}
