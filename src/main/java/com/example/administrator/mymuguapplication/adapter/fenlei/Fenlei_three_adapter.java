/*
 * Lists ClassifyBean entries as R.layout.items rows whose download control is a
 * DownloadProgressButton driven by a bound DownloadService. The constructor starts and binds the
 * service and asks for external storage write permission. The binder arrives later through
 * connection and is null until then. A tap first hands the entry's id to APP_down. An AsyncTask
 * then measures the file with getsize off the main thread and, back on the main thread, gives the
 * name, icon, size and url to New_app_down. When getsp() returns true and the binder is present,
 * addListener points the service callback at the tapped row, and the button's state picks
 * startDownload or pauseDownload.
 */
package com.example.administrator.mymuguapplication.adapter.fenlei;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.fenlei.Jiaose_all_bean;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.down.APP_down;
import com.example.administrator.mymuguapplication.util.down.New_app_down;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class Fenlei_three_adapter extends BaseAdapter {

    /**
     * Kept by reference. getView indexes it by position for every field it binds.
     */
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
    private Context mcontent;

/**
 * Both download helpers are replaced with new instances on each tap. The fields hold only the
 * latest ones.
 */
private APP_down app_down;
private New_app_down new_app_down;
    public Fenlei_three_adapter(Context mcontent, List<Jiaose_all_bean.ClassifyBean> classifyBeanList) {
        this.mcontent = mcontent;
        this.classifyBeanList = classifyBeanList;
        // The same intent both starts and binds the service. Starting it keeps it alive apart from
        // the binding, and BIND_AUTO_CREATE creates it if it is not running.
        Intent intent = new Intent(mcontent, DownloadService.class);
        mcontent.startService(intent); // 启动服务
        // connection is declared further down, but as a field initializer it is assigned before
        // this constructor body runs, so it is not null here.
        mcontent.bindService(intent, connection, Context.BIND_AUTO_CREATE); // 绑定服务
        // When the permission is missing, the context must be an Activity, because it is cast for
        // requestPermissions. The result goes to that Activity with request code 1, not to this
        // adapter.
        if (ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mcontent,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

        }
    }

    @Override
    public int getCount() {
        return classifyBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Null until onServiceConnected runs, which happens after the constructor returns. Taps that
     * finish before that skip starting or pausing.
     */
    DownloadService.DownloadBinder downloadBinder;
    /**
     * Written by the thread started in getsize and read once that thread has finished.
     */
    private int fileSize = 0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final   Viewholder viewholder;
        // A new row gets its views looked up once and cached in the tag. A recycled row reuses
        // that holder, including the game value it last stored.
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.items, null);
            viewholder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewholder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewholder.leixing = (TextView) convertView.findViewById(R.id.leixing);
            viewholder.two_bian = (TextView) convertView.findViewById(R.id.two_bian);
            viewholder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            // The view with id xiazai_computer_one is cast to DownloadProgressButton, so the
            // layout must use that class at that id.
            viewholder.xiazai_computer_one = (DownloadProgressButton) convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        Glide.with(mcontent).load(Constans.IP + classifyBeanList.get(position).getIcon()).into(viewholder.item_image);
        viewholder.game_name.setText(classifyBeanList.get(position).getGame_name());
        viewholder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
        viewholder.two_bian.setText(classifyBeanList.get(position).getDow_num());
        viewholder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());
        // The label and the button's state are reset on each bind, and the holder keeps the row's
        // game.
        viewholder.xiazai_computer_one.setCurrentText("下载");
        viewholder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        // The holder's game is the entry's Android download address. The download callbacks
        // compare it with the value they captured to tell whether the row still shows this entry.
        viewholder.game = classifyBeanList.get(position).getAnd_dow_address();

        final Viewholder holder = viewholder;
        viewholder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data_down = classifyBeanList.get(position).getId().toString();
                app_down = new APP_down(mcontent);
                app_down.down(mcontent,data_down);
               // The address is read at tap time. It is used for the size check and for
               // New_app_down, and it is used with Constans.IP in front for startDownload.
               String url = classifyBeanList.get(position).getAnd_dow_address();
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        // Stays 0 if getsize is interrupted, and New_app_down then receives 0 as
                        // the size.
                        int size = 0;
                        try {
                            // Runs on the task's own thread, so the tap no longer waits for the size.
                            size = getsize(url);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return size;
                    }

                    @Override
                    protected void onPostExecute(Integer size) {

                        // onPostExecute runs on the main thread, so the callback setup and the
                        // button-state reads below happen there.
                        new_app_down = new New_app_down(mcontent);
                        new_app_down.isok(classifyBeanList.get(position).getGame_name(),classifyBeanList.get(position).getIcon(),size,url);
                        // Starting or pausing happens only when getsp() returns true after isok() got the
                        // name, icon, size and url, and once the service has connected.
                        if (new_app_down.getsp() && downloadBinder != null){
                            // The callback is attached before start or pause is requested, so the
                            // service's first events for this tap reach this holder.
                            addListener(holder);

                                // NORMAL or PAUSE starts the download, and DOWNLOADING pauses it. Any
                                // other state does nothing.
                                if (holder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL
                                        || holder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                    // 点击开始下载
                                    downloadBinder.startDownload(Constans.IP+url);
                                } else if (holder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                    // 点击暂停下载
                                    downloadBinder.pauseDownload();
                                }

                        }
                    }
                }.execute();

            }
        });



        return convertView;
    }
    /**
     * 绑定后才能获取到DownloadBinder实例,通过bindService（）建立当前活动(activity)和服务(service)的连接
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast throws ClassCastException unless the binder handed back is a
            // DownloadBinder.
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
        }

        // Nothing is reset on disconnect, so downloadBinder keeps its last value.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * Reads the content length on a new thread, waits for that thread and returns fileSize.
     * getContentLength gives -1 when no length is sent. A malformed URL is only logged.
     */
    public int getsize(final String url) throws InterruptedException {
        // openConnection only builds the connection object. The request itself is made inside
        // getContentLength on the reader thread.
        try {
            //创建URL对象
            URL u = new URL(Constans.IP+url);
            //代开连接
            final URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writes the shared field. The join() below makes this write visible to the
                    // caller once the thread ends.
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // Blocks the caller until the reader ends. Because getsize is called from
            // doInBackground, that wait stays off the main thread.
            reader.join();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a MalformedURLException or IOException this returns whatever fileSize already
        // held, which is 0 before any read. For example, a failed call made after an earlier read
        // of 2048 returns 2048.
        return fileSize;

    }
    /**
     * Sets one callback on the shared binder that moves this holder's button through the download
     * states while the holder still shows the same game.
     */
    private void addListener(final Viewholder holder) {
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = holder.game;
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() { // 下载开始
                // Example: the captured game is a.apk. If the row is rebound to b.apk before
                // progress arrives, holder.game is b.apk and nothing is drawn. TextUtils.equals
                // also treats two nulls as equal.
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }
            }

            @Override
            public void onProgress(int progress) { // 下载进度更新
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    holder.xiazai_computer_one.setProgressText("",progress); // 当状态是正在下载的状态，设置下载进度
                }
            }

            @Override
            public void onSuccess() { // 下载成功
                // This check covers only the button. The preference clearing below runs on every
                // success, whichever entry the row shows.
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setCurrentText("下载完成");
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // clear() drops every key in "down_info", and commit() writes synchronously.
                SharedPreferences sp_wai=mcontent.getSharedPreferences("down_info",Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();
            }

            @Override
            public void onPaused() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    holder.xiazai_computer_one.setCurrentText("继续");
                }
            }

            // Failure and cancel leave the button in whatever state it already had.
            @Override
            public void onFailed() { // 下载失败
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * One holder per inflated row, kept as its tag. game is rewritten on every bind.
     */
    class Viewholder {
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        DownloadProgressButton xiazai_computer_one;
        String game;

    }
}
