/*
 * Hosts a five-page tabbed home screen and holds app-wide download state. onCreate reads the
 * "myimages" extra, starts a version check, wires the views, starts the rotating search hint, then
 * builds the pages and starts and binds DownloadService; textswitch and initData come after
 * initview because they use views it finds. Once the service connects, the binder and a set of
 * public static fields (button, progress, lengths, flags) are reachable from other classes, such
 * as Test, which starts downloads through downloadBinder. progressListener attaches a binder
 * callback that updates one button, and sendHandle pushes progress values through myHandler to
 * that same button.
 */
package com.example.administrator.mymuguapplication;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.activity.Search;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.activity.xiazai.Xiazai;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.adapter.Main_adapter;
import com.example.administrator.mymuguapplication.bean.version_bean.Version_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.fragment.Computergame;
import com.example.administrator.mymuguapplication.fragment.Fenlei;
import com.example.administrator.mymuguapplication.fragment.Libao;
import com.example.administrator.mymuguapplication.fragment.Tuijian;
import com.example.administrator.mymuguapplication.fragment.Zhixun;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;
import com.example.administrator.mymuguapplication.util.banben.Version;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.example.administrator.mymuguapplication.util.update.UpdateManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends FragmentActivity {
    private TabLayout main_tab;
    private ViewPager main_viewpager;
    /**
     * One title per page; Main_adapter receives these with the five fragments built in initData,
     * so both must stay in the same order.
     */
    private String[] tabs = {"推荐", "游戏", "分类", "礼包", "资讯"};
    private ImageView login_my, xiazai;
    private Main_adapter mainAdapter;
    private AESUtils aesUtils;
    private TextSwitcher edit_search;
    /**
     * Hints cycled by BitHandler; index is the next one to show and stays within 0..length-1
     * because BitHandler wraps it.
     */
    private String[] strings = {"更多游戏等你征服", "带你领略武道世界的深度魅力", "只有探索才会眼界大开"};
    private int index = 0;
    private Version_bean version_bean;
    private UpdateManager mUpdateManager;
    private Version version;
    private LinearLayout search_data;
    /**
     * url_update is set from the version response before message 1 is sent; tuijiandata is the
     * "myimages" extra handed to the Tuijian page.
     */
    String url_update, tuijiandata;
    public static List<GameInfoEvent> mEventList;

    private BitHandler bitHandler;
    private myThread mythread;

    /**
     * Built as a field during activity construction, so it runs on the main thread; message 1 from
     * the network callback reads url_update, which was assigned just before the send.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mUpdateManager.checkUpdateInfo(url_update);
                    break;
            }
            return false;
        }
    });
    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_TRANSLUCENT_NAVIGATION exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //接收值
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras and the "myimages" key are read without a check, so the launching Intent must
        // carry extras.
        tuijiandata = bundle.getString("myimages");
        mUpdateManager = new UpdateManager(this);
        version = new Version();
        update();
        initview();
        // textswitch configures edit_search, so it must follow initview.
        textswitch();

        // initData attaches the adapter to main_viewpager and main_tab, so it also needs initview
        // to have run.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connection and mythread are both set during onCreate, so this assumes onCreate
        // completed; interrupting the thread makes its sleep throw and its run method return.
        unbindService(connection);
        mythread.interrupt();
    }


    private void update() {
        //获取版本信息并与服务器版本比较
        String url = Constans.VERSION;
        // The installed version code becomes a string to compare with the server's string: code 5
        // gives "5", and any server value other than "5", higher or lower, leads to the update
        // check.
        int VersionCode = version.getVersionCode(this);
        String ids = "" + VersionCode;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // body().string() reads the whole response once; the parsed bean is kept
                        // in version_bean.
                        String data = response.body().string();
                        version_bean = JSON.parseObject(data, Version_bean.class);
                        if (!version_bean.getServerVersion().equals(ids)) {
                            url_update = version_bean.getUpdateurl();
                            // The update check is posted to handler instead of being run here;
                            // onResponse then receives null and does nothing.
                            handler.sendEmptyMessage(1);
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "错误" + e);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }
                });
    }

    private void textswitch() {
        edit_search.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView text = new TextView(MainActivity.this);
                text.setSingleLine();
                text.setTextSize(10);
                text.setTextColor(Color.parseColor("#AAAAAA"));
                text.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = 10;
                text.setLayoutParams(layoutParams);
                return text;
            }
        });
        // bitHandler must exist before mythread starts, because the thread posts to it at once.
        bitHandler = new BitHandler();
        mythread = new myThread();
        mythread.start();
    }

    private void initData() {
        fragments = new ArrayList<>();
        // Tuijian receives tuijiandata; this order must match tabs.
        fragments.add(Tuijian.getInstance(tuijiandata));
        fragments.add(new Computergame());
        fragments.add(new Fenlei());
        fragments.add(new Libao());
        fragments.add(new Zhixun());
        // Only attaches the adapter and tabs; no network request is made.
        GetDataNet();

        final Intent intent = new Intent(this, DownloadService.class);
        // startService keeps the service running apart from this binding; bindService then
        // delivers the binder to connection, which sets downloadBinder and isBindSuccess.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        //权限申请
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 identifies this storage permission request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
private static final String TAG="MainActivity";
    @Override
    public void onResume() {
        super.onResume();
        // isBindSuccess is static and stays true once set in the process; the check keeps
        // progressListener from using downloadBinder before it is assigned.
        if (isBindSuccess && mProgressButton != null) {
            progressListener(mProgressButton);
        }
    }


    /**
     * Static so other classes, such as Test.startdown, reach the service; null until
     * onServiceConnected runs.
     */
    public static DownloadService.DownloadBinder downloadBinder;
    static DownloadService.DownloadBinder mBinder;
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast directly to DownloadBinder, which only holds for the service's
            // own in-process binder.
            downloadBinder = (DownloadService.DownloadBinder) service;
            isBindSuccess = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Shared state: mProgress is written by onProgress, mProgressButton is cleared by onSuccess,
     * and downloadLength and totalLength are written by MyBroadcastReceiver.
     */
    public static boolean isDownloading = false;
    public static DownloadProgressButton mProgressButton = null;
    public static String loadingGameId = null;
    public static boolean isBindSuccess = false;
    public static int mProgress = 0;
    public static int isLoading = -1;
    public static String gameId;
    public static boolean isCancel = false;
    public static String cancelGameId;
    private static DownloadProgressButton button1;
    static int downloadLength;
    static int totalLength;
    public static boolean isLoadSuccess = false;

    /**
     * Installs on the binder a callback that drives the given button, and makes it the button
     * that sendHandle's messages drive. A null button only logs and installs nothing.
     */
    public static void progressListener(final DownloadProgressButton button) {
        if (button == null) {
            Log.i(TAG, "button 为null,无需监听！");
        } else {
            button1 = button;
            // Each call passes a new callback that closes over this button, while button1 is
            // updated to the same button for sendHandle; downloadBinder must already be set.
            downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {

                @Override
                public void onStart() {
                    button.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);//开始下载按设置状态
                }

                @Override
                public void onProgress(int progress) {
                    //下载中按设置进度
                    mProgress = progress;
                    button.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);//开始进度状态
                    button.setProgressText("", mProgress);
                }
                @Override
                public void onSuccess() {
                    //下载完成按安装设置状态
                    Log.d(TAG, "onSuccess下载完成");
                    // downloadLength and totalLength come from MyBroadcastReceiver. If no
                    // broadcast has arrived, both are 0, they compare equal, and the button still
                    // switches.
                    if (downloadLength == totalLength) {
                        button.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                        HotGameAdapter.mLoadingPosition=-1;
                        // With mProgressButton null, onResume stops calling progressListener for
                        // the finished button.
                        mProgressButton = null;
                    }
                }

                @Override
                public void onPaused() {
                    button.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    button.setCurrentText("继续");
                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
  /*  广播接收器
    */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The long extras are cast to int, so lengths above Integer.MAX_VALUE wrap; missing
            // extras read as 0.
            downloadLength = (int) intent.getLongExtra("DownloadTask_Length", 0);
            totalLength = (int) intent.getLongExtra("DownloadTask_TotalLength", 0);

        }
    }

    /**
     * No Looper is passed, so it binds to the Looper of the thread that first loads MainActivity.
     * msg.what is not read. The progress goes to button1, the button progressListener was last
     * given, so a message must come after a progressListener call.
     */
    static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the Integer autoboxed by sendHandle, unboxed by this cast.
            button1.setProgressText("", (int) msg.obj);
        }
    };

    public static void sendHandle(int type, int msgObj) {
        // obtainMessage takes a Message from the pool; type goes into what, which myHandler
        // ignores, and msgObj is autoboxed into obj.
        Message msg = myHandler.obtainMessage();
        msg.what = type;
        msg.obj = msgObj;
        myHandler.sendMessage(msg);
    }

    /**
     * 判断是否安装app
     *
     * @param uri
     * @return
     */
    public boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // The argument is used as a package name; getPackageInfo throws NameNotFoundException
            // when no such package is installed, which is the false path.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void GetDataNet() {
        mainAdapter = new Main_adapter(getSupportFragmentManager(), tabs, fragments);
        // setupWithViewPager builds tabs from the adapter's pages, so it must run after
        // setAdapter.
        main_viewpager.setAdapter(mainAdapter);
        main_tab.setupWithViewPager(main_viewpager);


    }

    private void initview() {
        main_tab = (TabLayout) findViewById(R.id.main_tab);
        login_my = (ImageView) findViewById(R.id.login_my);
        edit_search = (TextSwitcher) findViewById(R.id.edit_search);
        xiazai = (ImageView) findViewById(R.id.xiazai);
        main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
        search_data = (LinearLayout) findViewById(R.id.search_data);
        search_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Search.class);
                startActivity(intent);
            }
        });
        xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖处理
                if (NoDoubleClickUtils.isDoubleClick()) {
                    Utiltoast.showToast(MainActivity.this, "数据加载中...");
                } else {
                    Intent intent = new Intent(MainActivity.this, Xiazai.class);
                    startActivity(intent);
                }
            }
        });
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                String status = sp.getString("status", "");
                String msg = sp.getString("msg", "");
                //防抖处理
                if (NoDoubleClickUtils.isDoubleClick()) {
                    Utiltoast.showToast(MainActivity.this, "数据加载中...");
                } else if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(msg)) {
                    Intent intent = new Intent(MainActivity.this, My_info.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(MainActivity.this, Logins.class);
                    startActivity(intent);
                }

            }
        });
    }
    /**
     * Posts a switch request every 2000 ms until onDestroy interrupts it. BitHandler wraps index
     * back to 0 at strings.length, so the loop condition is reset rather than reached.
     */
    private class myThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (index < strings.length) {
                try {
                    synchronized (this) {
                        // The message goes to bitHandler so setText runs on the main thread, not
                        // on this worker thread.
                        bitHandler.sendEmptyMessage(0);
                        sleep(2000);
                    }

                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Created in textswitch on the main thread with no Looper argument, so it runs there. Each
     * message shows strings[index] and advances it: at index 2 it shows the third hint and wraps
     * index back to 0.
     */
    class BitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            edit_search.setText(strings[index]);
            index++;
            if (index == strings.length) {
                index = 0;
            }

        }
    }

}
