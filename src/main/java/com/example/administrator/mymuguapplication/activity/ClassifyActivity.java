/*
 * Lists the games of one category, named by the "type" intent extra, and keeps their download
 * state in step with download events. onCreate registers with EventBus, then initdata posts the
 * type to the classify endpoint. The OkHttp callback parses the reply into Jiaose_all_bean and
 * signals the handler with UPDATE. On the main thread the handler turns each classify entry into a
 * HotBean, attaches the package name of a matching installed game, and installs a fresh
 * HotGameAdapter over mBeanList. The sticky onEvent subscriber patches that same list with
 * download progress and refreshes the adapter; onDestroy unregisters both.
 */
package com.example.administrator.mymuguapplication.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.adapter.fenlei.Fenlei_nine_adapter;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.bean.fenlei.Jiaose_all_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.util.Constans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 游戏分类展示活动
*/

public class ClassifyActivity extends AppCompatActivity {

    private final String TAG = "ClassifyActivity";

    private ListView mListView;
    private TextView mTitle;
    private ImageView exit;
    private String name;

    private Jiaose_all_bean jiaose_all_bean;
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;

    /**
     * Backing list of the adapter. The UPDATE handler fills it and onEvent patches it in place,
     * both on the main thread, so notifyDataSetChanged is enough for the adapter to show the
     * edits.
     */
    private List<Main_computer_bean.HotBean> mBeanList = new ArrayList<>();

    /**
     * UPDATE replaces this list wholesale with getInstalledPackages, while mGamePackages only
     * receives the filtered subset and is appended to without being cleared.
     */
    List<PackageInfo> mAllPackages = new ArrayList<>();
    List<PackageInfo> mGamePackages = new ArrayList<>();
    private PackageManager pm;

    private HotGameAdapter mAdapter;
    private Fenlei_nine_adapter fenlei_nine_adapter;

    private HotGameAdapter mGameAdapter;
    /**
     * Last list delivered to onEvent; UPDATE reads its first element when a game is marked as
     * loading.
     */
    private List<GameInfoEvent> mEventList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        name = getIntent().getStringExtra("type");
        //注册EventBus
        EventBus.getDefault().register(this);
        initView();
        initdata();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.lv_classify_games);
        exit=(ImageView)findViewById(R.id.iv_exit);


        mTitle.setText(name);
       exit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               finish();
           }
       });


    }

    private void initdata() {
        // The request is queued with enqueue, so onResponse runs on an OkHttp worker thread and
        // must not touch views.
        OkHttpClient okHttpClient = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder()
                .add("type", name)
                .build();

        Request request = new Request.Builder()
                .url(Constans.IP + "/phone.php?s=/phone/base/classify.html")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once; parsing happens on this worker thread,
                // and only the handler message moves the view work to the main thread.
                String string = response.body().string();
                Log.i(TAG, "onResponse: string == " + string);
                processdata(string);
            }
        });
    }

    private void processdata(String string) {
        jiaose_all_bean = JSON.parseObject(string, Jiaose_all_bean.class);

        classifyBeanList = jiaose_all_bean.getClassify();

        handler.sendEmptyMessage(UPDATE);

    }

    final int UPDATE = 1;

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * update the ListView.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    // Clearing first means a repeated UPDATE rebuilds the list instead of
                    // appending duplicates.
                    mBeanList.clear();

                    for (int i = 0; i < classifyBeanList.size(); i++) {
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();

                        hotBean.setGame_id(classifyBeanList.get(i).getId());
                        // -1 marks a game with no download in progress; onEvent resets rows to the
                        // same value when no events remain.
                        hotBean.setIsLoading(-1);
                        hotBean.setGame_name(classifyBeanList.get(i).getGame_name());
                        hotBean.setGame_type(classifyBeanList.get(i).getGame_type_name());
                        hotBean.setGame_images(classifyBeanList.get(i).getIcon());
                        hotBean.setGame_text(classifyBeanList.get(i).getIntroduction());
                        hotBean.setDownProgress(0);
                        hotBean.setGame_count(classifyBeanList.get(i).getDow_mynum());
                        hotBean.setGame_down(classifyBeanList.get(i).getAnd_dow_address());
                        mBeanList.add(hotBean);
                    }

                    //收集已安装的非系统应用中包名以mgw结尾的游戏
                    pm = getPackageManager();
                    mAllPackages = pm.getInstalledPackages(0);
                    for (int i = 0; i < mAllPackages.size(); i++) {
                        PackageInfo packageInfo = mAllPackages.get(i);
                        ApplicationInfo appInfo = packageInfo.applicationInfo;

                        if ((appInfo.flags & appInfo.FLAG_SYSTEM) <= 0) {
                            String s = packageInfo.packageName;
                            // Keeps the last three characters, so a package named
                            // "com.example.gamemgw" yields "mgw" and is kept.
                            String apppath = s.substring(s.length() - 3, s.length());
                            if ("mgw".equals(apppath)) {
                                mGamePackages.add(packageInfo);
                            }
                        }
                    }

                    for (int j = 0; j < mBeanList.size(); j++) {
                        for (int i = 0; i < mGamePackages.size(); i++) {
                            // Matches the installed app's display label against the server game
                            // name. If two installed apps share that label, the later one's
                            // package name wins.
                            if ((mGamePackages.get(i).applicationInfo.loadLabel(pm)).equals(mBeanList.get(j).getGame_name())) {
                                mBeanList.get(j).setPackagename(mGamePackages.get(i).packageName);
                            }
                        }
                    }


                    //检验是否显示动画
                    if (MainActivity.loadingGameId != null) {
                        for (int i = 0; i < mBeanList.size(); i++) {
                            if (mBeanList.get(i).getGame_id().equals(MainActivity.loadingGameId)) {
                                // The matching bean takes the isLoading value of the first event
                                // in mEventList.
                                mBeanList.get(i).setIsLoading(mEventList.get(0).isLoading);
                            }
                        }
                    }

                    //刷新mBeanlist

                    mAdapter = new HotGameAdapter(ClassifyActivity.this, mBeanList);
                    // A new adapter replaces any earlier one; onDestroy calls onUnregisterReceiver
                    // on whichever was set last.
                    mListView.setAdapter(mAdapter);
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mAdapter exists only once UPDATE has run, so an activity closed before the response
        // arrives skips this call.
        if (mAdapter != null) {
            mAdapter.onUnregisterReceiver();
        }
    }

    //订阅方法
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> eventList) {
        mEventList = eventList;
        Log.d(TAG, "eventList size == " + eventList.size());
        if (eventList.size() > 0) {
            for (int i = 0; i < mBeanList.size(); i++) {
                for (int k = 0; k < mEventList.size(); k++) {
                    if (mEventList.get(k).gameId.equals(mBeanList.get(i).getGame_id())) {
                        // Removing at i and re-inserting at i keeps the list size and order. For
                        // example, an event for the bean at index 2 replaces exactly that row with
                        // a bean built from the event's progress, loading flag and game data.
                        mBeanList.remove(i);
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

                        mBeanList.add(i, hotBean);

                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty list means no downloads are reported, so every row drops back to the idle
            // value -1.
            for (int i = 0; i < mBeanList.size(); i++) {
                mBeanList.get(i).setIsLoading(-1);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
