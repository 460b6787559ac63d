/*
 * Shows one game's detail page, loaded by the "game_id" extra, and drives a download button for it
 * through a bound DownloadService. onCreate registers for sticky EventBus download-state lists and
 * for "DownloadTask" broadcasts, then finds the views. initdata then starts and binds the service
 * and posts the id to the detail endpoint. The parsed response goes to the main-thread handler,
 * which fills the screenshots, gift list and text, then calls startdata to set the button from
 * MainActivity.loadingGameId and the last sticky event. Each click starts or pauses the download
 * and reposts a one-element sticky list, which comes back through onEvent and updates isLoading,
 * so the next click does the opposite.
 */
package com.example.administrator.mymuguapplication.activity.computer.xaingqing;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.img_big.Image_big;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.adapter.computer.xiangqing.Computer_xiang_adapter;
import com.example.administrator.mymuguapplication.adapter.xaingqing.Computer_xaing_adapter;
import com.example.administrator.mymuguapplication.bean.computer.Computer_xaing_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.MyApplication;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class All_data_computer extends AppCompatActivity {

    private final String TAG = "All_data_computer";
    private RecyclerView id_recyclerview_horizontal;
    /**
     * Screenshot URL lists from the response; only the first inner list is opened full-size by
     * getimg.
     */
    private List<List<String>> images;
    private Computer_xiang_adapter computer_xiang_adapter;
    private Computer_xaing_adapter computer_xaing_adapter;
    /**
     * Last progress reported by the service callback; being static, it is shared by every instance
     * of this page.
     */
    public static int mProgress = 1;
    private TextView game_name, leixing, two_bian;
    private EditText compute_xiang;
    private RadioButton btn_libao, btn_index;
    private ImageView login_my, item_image;
    private RelativeLayout computer_libaos;
    private LinearLayout computer_index, game_in_ing;
    private DownloadProgressButton down_computer;
    private RadioGroup xuanze;
    private ListView computer_libao;
    private List<Computer_xaing_bean.GiftDetailsBean> giftDetailsBeen;
    private List<Computer_xaing_bean.GameDetailsBean> gameDetailsBeen;
    DownloadService.DownloadBinder downloadBinder;
    /**
     * True once a response carrying game details has been parsed. The download button only acts
     * while it is set, and onEvent only rewrites the button label then.
     */
    private boolean flag = false;
    private List<GameInfoEvent> mGameInfoEventList = new ArrayList<>();
    private Computer_xaing_bean computer_xaing_bean;
    /**
     * Local target of the download, rebuilt on each click from the last path segment of the game's
     * download path, placed under the "mgw" folder of external storage.
     */
    private File file = null;
    /**
     * Written by getsize's reader thread and returned by it. It keeps its earlier value, 0 at
     * first, when the URL or connection fails.
     */
    private int fileSize = 0;
    /**
     * Byte counts from the latest "DownloadTask" broadcast, 0 until one arrives; the click handler
     * treats equal non-zero values as a finished download.
     */
    private int downloadLength;
    private int totalLength;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver receiver;
    private boolean isBindSuccess;
    /**
     * Created in a field initializer on the main thread, so message 1, sent from the network
     * callback, is handled on the UI thread where views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //初始化适配器
                    computer_xiang_adapter = new Computer_xiang_adapter(All_data_computer.this, images);
                    // Sent only for a response with a game detail, which every
                    // gameDetailsBeen.get(0) below reads. The gift list is tied to that game's id.
                    computer_xaing_adapter = new Computer_xaing_adapter(All_data_computer.this, giftDetailsBeen, gameDetailsBeen.get(0).getGame_id());
                    // Horizontal so the screenshots scroll sideways in one row.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(All_data_computer.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //水平
                    id_recyclerview_horizontal.setAdapter(computer_xiang_adapter);
                    id_recyclerview_horizontal.setLayoutManager(linearLayoutManager);
                    computer_libao.setAdapter(computer_xaing_adapter);
                    //截图点击查看大图
                    getimg();
                    // Image paths in the response are relative and get Constans.IP in front, as
                    // the download path does when a download starts.
                    Glide.with(MyApplication.getContext()).load(Constans.IP + gameDetailsBeen.get(0).getGame_image()).into(item_image);
                    game_name.setText(gameDetailsBeen.get(0).getGame_name());
                    leixing.setText(gameDetailsBeen.get(0).getGame_type());
                    two_bian.setText(gameDetailsBeen.get(0).getGame_count());
                    // Runs after the views are filled; it reads the game size for the button label
                    // and installs the click listener.
                    startdata();
                    // An empty description leaves the EditText's existing text; any other value,
                    // null included, is set.
                    if (!"".equals(gameDetailsBeen.get(0).getGame_text())) {
                        compute_xiang.setText(gameDetailsBeen.get(0).getGame_text());
                    }
                    break;
            }
            return false;
        }
    });
    private String intentGameId;
    /**
     * Last download-state list received by onEvent. Being static, it is shared by every instance
     * and keeps the last list after this page is destroyed.
     */
    private static List<GameInfoEvent> gameEventList;
    /**
     * Stores the byte counts carried by each "DownloadTask" broadcast; the long extras are cast to
     * int and default to 0 when absent.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            downloadLength = (int) intent.getLongExtra("DownloadTask_Length",0);
            totalLength = (int) intent.getLongExtra("DownloadTask_TotalLength",0);


        }
    }
    /**
     * Sets the button's starting look, then installs its click listener. Example: when another
     * game is downloading, the button shows the normal download label with this game's size. When
     * this game's id is loadingGameId, the button is handed to MainActivity.progressListener, and
     * a paused sticky event for this game (isLoading 2) then overrides that with the paused state
     * and its saved progress.
     */
    private void startdata() {
        game_in_ing.setVisibility(View.GONE);
        //判断是否有正在进行中的任务
        if (MainActivity.loadingGameId != null) {
            if (MainActivity.loadingGameId.equals(intentGameId)) {
                MainActivity.progressListener(down_computer);
            } else {
                down_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                down_computer.setCurrentText("下载游戏" + gameDetailsBeen.get(0).getSize());

            }
            // Only the first event of the list is compared, and only the paused state (2) changes
            // the button here.
            if (gameEventList != null) {
                if (gameEventList.get(0).gameId.equals(intentGameId)) {
                    if (gameEventList.get(0).isLoading == 2) {
                        down_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                        down_computer.setProgressText("", gameEventList.get(0).downProgress);
                        down_computer.setCurrentText("继续");
                    }
                }
            }
        } else {
            down_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            down_computer.setCurrentText("下载游戏" + gameDetailsBeen.get(0).getSize());
        }
        //点击事件
        down_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without parsed details there is no download path, so the click only shows a
                // failure toast.
                if (flag) {
                    // With no task running, this game claims the single download slot, so the next
                    // check passes.
                    if (MainActivity.loadingGameId == null)
                        MainActivity.loadingGameId = gameDetailsBeen.get(0).getGame_id();
                    // One game downloads at a time; a different loadingGameId leads to the toast
                    // below.
                    if (MainActivity.loadingGameId.equals(intentGameId)) {
                        String fileName = gameDetailsBeen.get(0).getGame_down().substring(gameDetailsBeen.get(0).getGame_down().lastIndexOf("/"));
                        String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mgw/";
                        file = new File(directory + fileName);
                        // A download this page saw finish is fetched anew; a partial file is kept
                        // so the download resumes.
                        if (totalLength > 0 && downloadLength == totalLength) file.delete();
                        // isLoading is set by onEvent from the sticky list this listener posts.
                        // Example: at -1 (nothing yet) a click starts and posts state 1; the next
                        // click sees 1, pauses and posts 2; the one after sees 2 and resumes.
                        if (isLoading == 2 || isLoading == -1) {
                            Log.i(TAG, "发送开始下载");
                            MainActivity.loadingGameId = gameDetailsBeen.get(0).getGame_id();
                            MainActivity.progressListener(down_computer);
                            // Removing earlier sticky events before posting leaves a single
                            // current list, which onEvent here and in later pages reads as the
                            // download state.
                            EventBus.getDefault().removeAllStickyEvents();
                            GameInfoEvent event = new GameInfoEvent(gameDetailsBeen.get(0).getGame_id(), HotGameAdapter.lastProgress, 1, gameDetailsBeen.get(0).getGame_name(), gameDetailsBeen.get(0).getGame_image(), gameDetailsBeen.get(0).getGame_down(), gameDetailsBeen.get(0).getGame_count(), gameDetailsBeen.get(0).getGame_text(), gameDetailsBeen.get(0).getGame_type());
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(event);
                            EventBus.getDefault().postSticky(mGameInfoEventList);
                            // Uses downloadBinder, which is only assigned once onServiceConnected
                            // has run.
                            downloadBinder.startDownload(Constans.IP + gameDetailsBeen.get(0).getGame_down());


                        } else if (isLoading == 1) {
                            Log.i(TAG, "发送暂停下载");
                            // Pausing reposts the same game's event with state 2 and the progress
                            // in HotGameAdapter.lastProgress, so startdata can show it as paused
                            // on a later visit.
                            downloadBinder.pauseDownload();

                            mGameInfoEventList.clear();
                            EventBus.getDefault().removeAllStickyEvents();
                            GameInfoEvent event = new GameInfoEvent(gameDetailsBeen.get(0).getGame_id(), HotGameAdapter.lastProgress, 2, gameDetailsBeen.get(0).getGame_name(), gameDetailsBeen.get(0).getGame_image(), gameDetailsBeen.get(0).getGame_down(), gameDetailsBeen.get(0).getGame_count(), gameDetailsBeen.get(0).getGame_text(), gameDetailsBeen.get(0).getGame_type());
                            mGameInfoEventList.add(event);
                            EventBus.getDefault().postSticky(mGameInfoEventList);
                        }
                    } else {
                        Utiltoast.showToast(All_data_computer.this, "您已有任务在进行，请等待完成...");
                    }

                } else {
                    Utiltoast.showToast(All_data_computer.this, "下载失败");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_data_computer);
        EventBus.getDefault().register(this);
        intentFilter = new IntentFilter("DownloadTask");
        receiver = new MyBroadcastReceiver();
        // Unregistered in onDestroy; the receiver only stores byte counts for the click handler.
        registerReceiver(receiver,intentFilter);
        //找到控件
        findid();
        String libao = getIntent().getStringExtra("libao");
        // "1" opens on the gift tab. Any other value, including no extra, checks the info tab and
        // leaves visibility as the layout sets it.
        if ("1".equals(libao)) {
            xuanze.check(btn_libao.getId());
            computer_libaos.setVisibility(View.VISIBLE);
            computer_index.setVisibility(View.GONE);
        } else {
            xuanze.check(btn_index.getId());

        }

        // Replaced by the parsed list in the network callback.
        gameDetailsBeen = new ArrayList<>();

        initdata();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Because the event is sticky, this runs during register() in onCreate with the last posted
     * list. down_computer is still null at that moment, which the empty-list branch checks for,
     * and flag tells it that the game's details, which it shows, have been parsed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> eventList) {
        // A non-empty list records the current task's game and state. gameId is later compared in
        // onServiceConnected to decide whether this page listens to the download.
        gameEventList = eventList;
        //数据到来
        if (gameEventList.size() != 0) {
            gameId = gameEventList.get(0).gameId;
            isLoading = gameEventList.get(0).isLoading;
        } else {
            // An empty list means no task, so the next click starts a download.
            isLoading = -1;
            if (down_computer != null && flag) {
                down_computer.setCurrentText("下载游戏" + gameDetailsBeen.get(0).getSize());
            }
        }


    }

    private int isLoading = -1;            //当前下载状态：1 下载中  2 已暂停  -1 未开始

    private String gameId;            //当前下载任务的gameId

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in getserver; the service was also started, so unbinding
        // alone does not stop it.
        unbindService(connection);
        isBindSuccess = false;
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    //获取数据
    private void initdata() {
        // Binding is asynchronous, so onServiceConnected runs later on the main thread, after
        // intentGameId below has been read.
        getserver();
        intentGameId = getIntent().getStringExtra("game_id"); //取出传入的游戏ID
        Log.d(TAG, "data == " + intentGameId);

        // The parsed value is discarded; a missing or non-numeric id throws NumberFormatException
        // here, before the request is sent.
        Integer.parseInt(intentGameId);

        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                computer_libaos.setVisibility(View.GONE);
                computer_index.setVisibility(View.VISIBLE);
            }
        });

        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                computer_libaos.setVisibility(View.VISIBLE);
                computer_index.setVisibility(View.GONE);
            }
        });

        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        String url = Constans.YOUXIXIANGQING;
        // The id is sent as a form parameter. All parsing happens in parseNetworkResponse, so
        // onResponse has nothing left to do.
        OkHttpUtils.post().url(url).addParams("id", intentGameId).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String data = response.body().string();
                computer_xaing_bean = JSON.parseObject(data, Computer_xaing_bean.class);
                gameDetailsBeen = computer_xaing_bean.getGame_details();
                giftDetailsBeen = computer_xaing_bean.getGift_details();
                images = computer_xaing_bean.getImage_details();
                // A game the portal doesn't know comes back with no details: the page stays empty
                // and flag stays false.
                if (gameDetailsBeen == null || gameDetailsBeen.isEmpty()) {
                    return null;
                }
                // flag is set after the message is queued; the handler's case 1 does not read it.
                handler.sendEmptyMessage(1);
                flag = true;
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves flag false, so button clicks only show the failure
                // toast.
                flag = false;
            }

            @Override
            public void onResponse(Object response, int id) {

            }
        });


    }

    private void getserver() {
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        // Downloads are saved under external storage, so the write permission is requested when it
        // is not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Each screenshot tap opens Image_big in multi-image mode with the tapped URL, the whole first
     * list and the position.
     */
    private void getimg() {
        computer_xiang_adapter.setOnItemClickListener(new Computer_xiang_adapter.OnItemClickListener() {
            @Override
            public void onitemClick(int position) {
                Intent intent = new Intent(All_data_computer.this, Image_big.class);
                intent.putExtra("data", images.get(0).get(position).toString());
                intent.putStringArrayListExtra("list", (ArrayList<String>) images.get(0));
                intent.putExtra("position", position);
                intent.putExtra("isSingle", false);
                startActivity(intent);
            }
        });

    }

    private void findid() {
        id_recyclerview_horizontal = findViewById(R.id.id_recyclerview_horizontal);
        computer_libao = findViewById(R.id.computer_libao);
        btn_index = findViewById(R.id.btn_index);
        btn_libao = findViewById(R.id.btn_libao);
        computer_libaos = findViewById(R.id.computer_libaos);
        computer_index = findViewById(R.id.computer_index);
        login_my = findViewById(R.id.login_my);
        game_name = findViewById(R.id.game_name);
        item_image = findViewById(R.id.item_image);
        leixing = findViewById(R.id.leixing);
        two_bian = findViewById(R.id.two_bian);
        compute_xiang = findViewById(R.id.compute_xiang);
        down_computer = findViewById(R.id.down_computer);
        xuanze = findViewById(R.id.xuanze);
        game_in_ing = findViewById(R.id.game_in_ing);
    }

    //首先建立连接，连接成功以后才能使用service提供的服务
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Kept for the click handler's start and pause calls.
            downloadBinder = (DownloadService.DownloadBinder) service;
            Log.i(TAG, "详情页服务绑定成功！");

            // gameId comes from the sticky event delivered during onCreate, so only the page of
            // the game being downloaded attaches its button to the service's callbacks.
            if (intentGameId.equals(gameId)) {
                if (down_computer != null) {
                    downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
                        @Override
                        public void onStart() {
                            down_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Stored in the static field as well as drawn, so the value outlives
                            // this callback.
                            mProgress = progress;
                            Log.d(TAG, "onProgress: button == " + down_computer);
                            down_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                            down_computer.setProgressText("", mProgress);


                        }

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onPaused() {
                            down_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                            down_computer.setCurrentText("继续");

                        }

                        @Override
                        public void onFailed() {
                            // Failure and cancel both return the button to its start label with
                            // the game size.
                            down_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                            down_computer.setCurrentText("下载游戏" + gameDetailsBeen.get(0).getSize());
                        }

                        @Override
                        public void onCanceled() {
                            down_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                            down_computer.setCurrentText("下载游戏" + gameDetailsBeen.get(0).getSize());
                        }
                    });
                }

            } else {
                Log.i(TAG, "data 和 eventId 不相等，无需监听");
            }

        }
    };

    /**
     * Returns the download's content length in bytes. The connection is opened here, but the
     * header is read on a new thread, and getContentLength gives -1 when the length is unknown.
     */
    public int getsize(String url) throws InterruptedException {
        URL u = null;
        try {
            u = new URL(Constans.IP + url);
            final URLConnection conn = u.openConnection();

            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // join blocks the caller until the reader thread ends, so the method is synchronous
            // even though the read is on another thread.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a MalformedURLException or IOException, the stack trace is printed and the earlier
        // fileSize is returned.
        return fileSize;
    }
}
