/*
 * Shows a download-manager screen with three lists: games still downloading, APKs already saved
 * under the mgw folder on external storage, and installed games the server reports as having
 * updates. onCreate registers for EventBus and binds the widgets. It then wires the tabs and the
 * downloading list, scans the folder, and attaches the adapters for the finished and update lists.
 * The scan reads each APK's mch.properties lines as JSON and adds the APK's version, package, size
 * and path. Every parsed game goes into ApkAllGame, and installed ones also go into ApkUpdateGame.
 * Tapping the second tab posts ApkUpdateGame to the server and builds GameUpdata from the reply,
 * whose keys are game ids.
 */
package com.example.administrator.mymuguapplication.activity.xiazai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.down_admin.Download_update;
import com.example.administrator.mymuguapplication.adapter.xiazai.Down_adapter;
import com.example.administrator.mymuguapplication.adapter.xiazai.MyAdapter;
import com.example.administrator.mymuguapplication.bean.DownloadFinishBean;
import com.example.administrator.mymuguapplication.bean.UpDateBean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.FileSizeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Xiazai extends Activity {

    private RecyclerView id_recyclerview_horizontal;
    private ImageView login_my;
    private RadioButton btn_index, btn_libao;
    private LinearLayout computer_index;
    private RadioGroup xuanze;
    private RelativeLayout computer_libaos;
    private ListView computer_libao, down_ok;
    private Download_update download_updates;
    private Button mMainBut;
    private List<GameInfoEvent> mEventList;
    private Down_adapter down_adapter;
    private ArrayList<String> GameList = new ArrayList<>();
    private ArrayList<String> arrayList ;
    private List<String> ApkAllGame = new ArrayList<>();//所有游戏ID名字
    private List<String> ApkUpdateGame = new ArrayList<>();//更新游戏ID
    /**
     * Beans for every parsed APK; getFinish rebuilds it, and the down_ok adapter shows this same
     * list object.
     */
    private List<DownloadFinishBean> GameFinish = new ArrayList<>();
    /**
     * Beans for installed games named in the server's update reply; Download_update holds this
     * same list object, so it stays empty until that reply arrives.
     */
    private List<DownloadFinishBean> GameUpdata = new ArrayList<>();
    private MyAdapter downMyAdapter;
    private TextView mTvShowNum, mTvDownUpNum;
    /**
     * Accumulator that every recursive getFile call appends to; initInstallData replaces it before
     * each scan.
     */
    private List<File> mFileList;
    /**
     * Reassigned to a fresh bean for each parsed row, so each list entry is a distinct object.
     */
    private DownloadFinishBean mDownloadFinishBean;
    private List<UpDateBean> mlist;
    private String gameId;
    List<PackageInfo> mAllPackages = new ArrayList<>();
    List<PackageInfo> mGamePackages = new ArrayList<>();
    private PackageManager packageManager = null;
    private List<String> UpdateGame = new ArrayList<>();
    private String TAG = "Xiazai";
    private IntentFilter intentFilter;
    private PackageManager pm;
    public static boolean isLoadSuccess;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiazai);

        // Registering from the main thread delivers any sticky List<GameInfoEvent> at once through
        // onEvent, so mEventList can already be set when initdata decides whether to build
        // down_adapter.
        EventBus.getDefault().register(this);
        // Must exist before initInstallData, which appends each APK path to it.
        arrayList = new ArrayList<>();
        initview();
        initdata();
        initInstallData();//获取（手机内部存储）下载完成的游戏个数
        // The adapter wraps GameFinish itself, so removals below take effect once
        // notifyDataSetChanged is called.
        downMyAdapter = new MyAdapter(this, GameFinish);
        down_ok.setAdapter(downMyAdapter);
        downMyAdapter.setOnItemDeleteClickListener(new MyAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // position is the adapter row index, which matches the GameFinish index because
                // both use the same list.
                GameFinish.remove(position);
                mTvShowNum.setText(GameFinish.size() + "");
                downMyAdapter.notifyDataSetChanged();
            }
        });
        // Shows the count left by the scan, for example 3 when three APKs had a readable
        // mch.properties entry.
        mTvShowNum.setText(GameFinish.size() + "");
        mMainBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the finished list, so the count below becomes 0.
                GameFinish.removeAll(GameFinish);
                downMyAdapter.notifyDataSetChanged();
                GameFinish.clear();
                mTvShowNum.setText(GameFinish.size() + "");
            }
        });
        mlist = new ArrayList<>();
        // Attached now while GameUpdata is still empty; the update-tab reply fills it later.
        download_updates = new Download_update(this, GameUpdata);
        computer_libao.setAdapter(download_updates);
        download_updates.setOnItemDeleteClickListener(new MyAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // Called before the adapter drops the row.
                mTvDownUpNum.setText(GameUpdata.size() - 1 + "");
            }
        });
        // The receiver listens for "DownloadTask" broadcasts; onDestroy unregisters it when
        // intentFilter is set, which it always is after onCreate.
        intentFilter = new IntentFilter("DownloadTask");
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Sticky and on the main thread, so the latest list posted before this screen opened still
     * arrives. An empty list clears the stored one in place; if nothing was stored yet, it is
     * ignored. A non-empty list replaces mEventList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(List<GameInfoEvent> eventList) {
        Log.d(TAG, "onEvent eventList size == " + eventList.size());
        if (eventList.size() == 0) {
            if (mEventList != null) {
                mEventList.clear();
            }
        } else {
            mEventList = eventList;
        }
        if (down_adapter != null) {
            down_adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the service binding and receiver held by the update adapter. The down_adapter
        // parts are released only when an event list existed during initdata.
        unbindService(download_updates.connection);
        unregisterReceiver(download_updates.receiver);
        if (down_adapter != null) {
            unbindService(down_adapter.connection);
        }
        if (intentFilter != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        if (down_adapter != null) {
            down_adapter.onUnregisterReceiver();
        }

        Log.d(TAG, "下载页已解除下载服务绑定");
    }

    // 判断是否已安装
    public boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Clears both id lists, creates the mgw folder if needed, and walks it recursively. Every file
     * whose path ends in the three characters "apk" is parsed. For example, ".../mgw/a/game.apk"
     * is parsed, while "game.APK" is skipped because the comparison is case-sensitive.
     */
    public void initInstallData() {
        ApkUpdateGame.clear();
        ApkAllGame.clear();
        mFileList = new ArrayList<>();
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mgw/");
        if (!f.exists()) {
            f.mkdirs();
        }
        final List<File> fileList = getFile(f);
        String apppath;
        for (int j = 0; j < fileList.size(); j++) {
            String s = fileList.get(j).toString();
            apppath = s.substring(s.length() - 3, s.length());
            if (fileList.size() != 0 && apppath.equals("apk")) {
                arrayList.add(s);
                Log.e(TAG, "arrayList: " + arrayList);
                getFileContent(s);
            }
        }
    }

    /**
     * Rebuilds GameFinish from the JSON strings. A row missing any of the six keys throws, is
     * logged and skipped. For example, with two rows where the second lacks "game_name",
     * GameFinish ends with one bean.
     */
    private void getFinish(List<String> list) {
        GameFinish.clear();
        JSONArray arr = new JSONArray(list);
        for (int k = 0; k < arr.length(); k++) {
            mDownloadFinishBean = new DownloadFinishBean();
            try {
                JSONObject temp = new JSONObject(arr.get(k).toString());

                String game_id = temp.getString("game_id");
                String versionName = temp.getString("versionName");
                String packageName = temp.getString("packageName");
                String gameSize = temp.getString("gameSize");
                String path = temp.getString("path");
                String game_name = temp.getString("game_name");

                mDownloadFinishBean.setGameId(game_id);
                mDownloadFinishBean.setVersion(versionName);
                mDownloadFinishBean.setPackageName(packageName);
                mDownloadFinishBean.setFilePath(path);
                mDownloadFinishBean.setSize(gameSize);
                mDownloadFinishBean.setGameName(game_name);
                GameFinish.add(mDownloadFinishBean);
                Log.e(TAG, "getFinish: " + GameFinish.toString());
            } catch (Exception e) {
                Log.e(TAG, "e: " + e.toString());
            }

        }
    }

    /**
     * Opens the APK as a zip and reads its version and package name from the archive. It then
     * parses the first entry whose name starts with META-INF/mch.properties. The returned line is
     * null once the read loop finishes, and the callers here ignore it.
     */
    public String getFileContent(String path) {
        ZipFile zip = null;
        String line = null;
        try {
            zip = new ZipFile(path);
            Enumeration<?> entries = zip.entries();
            PackageManager pm = getPackageManager();
            // This can be null for a file the platform cannot parse; the resulting exception is
            // swallowed by the Throwable catch, and the APK is left out.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            String versionName = packageInfo.versionName;
            String packageName = packageInfo.applicationInfo.packageName;
            // The size comes from FileSizeUtil with unit argument 3 and is stored as a number
            // under "gameSize".
            double gameSize = FileSizeUtil.getFileOrFilesSize(path, 3);
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first matching entry is read, because of the break after it.
                if (entryName.startsWith("META-INF/mch.properties")) {
                    //当前APK内大小
                    if (entry.getSize() > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
                        while ((line = br.readLine()) != null) {
                            // Each line must be a whole JSON object. A line that is not one
                            // throws, is caught below, and stops parsing of the rest of this APK.
                            JSONObject json = new JSONObject(line);

                            //版本号（basename）
                            json.put("versionName", versionName);
                            //游戏大小
                            json.put("packageName", packageName);
                            json.put("gameSize", gameSize);
                            json.put("path", path);
                            //已安装的游戏加入更新列表
                            if (isAppInstalled(packageName)) {
                                ApkUpdateGame.add(json.toString());
                            }
                            //游戏MCH解析
                            ApkAllGame.add(json.toString());
                        }
                        // Rebuilds GameFinish from every APK parsed so far, so after the last APK
                        // it holds all of them.
                        getFinish(ApkAllGame);
                        br.close();
                    }
                    Log.e(TAG, "ApkUpdateGame.toString(): " + ApkUpdateGame.toString());
                    Log.e(TAG, "ApkJsonId.toString(): " + ApkAllGame.toString());
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他解析错误忽略
        } finally {
            // Runs on every path, including the swallowed errors, so the zip handle is released.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Walks the tree depth-first and appends files to the shared mFileList while recursing into
     * directories. When listFiles returns null, as for an unreadable directory, the list is
     * returned unchanged. Every call returns the same list object.
     */
    public List<File> getFile(File file) {
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return mFileList;
        }
        for (File f : fileArray) {
            if (f.isFile()) {
                mFileList.add(f);
            } else {
                getFile(f);
            }
        }
        return mFileList;
    }

    //下载完成列表联网获取更新
    private void initdata() {
        // Starts on the downloading tab.
        xuanze.check(R.id.btn_index);
        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                computer_index.setVisibility(View.VISIBLE);
                computer_libaos.setVisibility(View.GONE);
            }
        });
        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                computer_index.setVisibility(View.GONE);
                computer_libaos.setVisibility(View.VISIBLE);
                // ApkUpdateGame goes out as its List.toString form, for example "[{...}, {...}]",
                // in the "ids" parameter.
                final String url = Constans.vension;
                OkHttpUtils
                        .post()
                        .addParams("ids", ApkUpdateGame.toString())
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i(TAG, "onResponse: " + response);
                                GameUpdata.clear();
                                // fastjson turns the reply into a map whose keys are compared with
                                // each row's game_id.
                                Map mapData = JSON.parseObject(response);
                                Log.i(TAG, "onResponse: mapData.values() " + mapData.values());
                                Set mapKey = mapData.keySet();
                                for (Object obj : mapKey) {
                                    // Each key is a game id, its value that game's new file.
                                    String backUrl = Constans.IP + mapData.get(obj);
                                    // Every installed row is rescanned for each key. For example,
                                    // a reply {"12":"x.apk"} with installed rows for ids 12 and 15
                                    // yields one bean, for 12, whose URL ends in "x.apk".
                                    JSONArray arr = new JSONArray(ApkUpdateGame);
                                    for (int k = 0; k < arr.length(); k++) {
                                        mDownloadFinishBean = new DownloadFinishBean();
                                        try {
                                            JSONObject temp = new JSONObject(arr.get(k).toString());
                                            String game_id = temp.getString("game_id");
                                            if (!game_id.equals(obj)) {
                                                continue;
                                            }
                                            String versionName = temp.getString("versionName");
                                            String packageName = temp.getString("packageName");
                                            String gameSize = temp.getString("gameSize");
                                            String path = temp.getString("path");
                                            String game_name = temp.getString("game_name");

                                            mDownloadFinishBean.setGameId(game_id);
                                            mDownloadFinishBean.setVersion(versionName);
                                            mDownloadFinishBean.setPackageName(packageName);
                                            mDownloadFinishBean.setFilePath(path);
                                            mDownloadFinishBean.setSize(gameSize);
                                            mDownloadFinishBean.setGameName(game_name);
                                            mDownloadFinishBean.setUrl(backUrl);
                                            GameUpdata.add(mDownloadFinishBean);
                                            Log.e(TAG, "GameUpdata: " + GameUpdata.toString());
                                        } catch (Exception e) {
                                            Log.e(TAG, "e: " + e.toString());
                                        }
                                    }
                                }
                                // Shows the number of matches and reattaches the adapter so the
                                // list redraws from GameUpdata.
                                mTvDownUpNum.setText(GameUpdata.size() + "");
                                computer_libao.setAdapter(download_updates);
                                download_updates.notifyDataSetChanged();
                            }
                        });
            }
        });

        //退出
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //正在下载游戏
        if (mEventList!=null){
            down_adapter = new Down_adapter(this, mEventList);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        id_recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        id_recyclerview_horizontal.setAdapter(down_adapter);
    }

    //初始化控件
    private void initview() {
        mMainBut = (Button) findViewById(R.id.down_clear);
        login_my = (ImageView) findViewById(R.id.login_my);
        id_recyclerview_horizontal = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        btn_index = (RadioButton) findViewById(R.id.btn_index);
        btn_libao = (RadioButton) findViewById(R.id.btn_libao);
        xuanze = (RadioGroup) findViewById(R.id.xuanze);
        computer_index = (LinearLayout) findViewById(R.id.computer_index);
        computer_libaos = (RelativeLayout) findViewById(R.id.computer_libaos);
        computer_libao = (ListView) findViewById(R.id.computer_libao);
        down_ok = (ListView) findViewById(R.id.down_ok);
        mTvShowNum = (TextView) findViewById(R.id.down_ok_num);
        mTvDownUpNum = (TextView) findViewById(R.id.game_up_num);
    }

    /**
     * Adds nothing to the saved state beyond what Activity stores.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
