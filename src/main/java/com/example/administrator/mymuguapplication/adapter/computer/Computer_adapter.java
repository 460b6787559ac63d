/*
 * Binds each row of a list view to a PC game and drives that row's download button. The
 * constructor starts and binds DownloadService, and the binder delivered to onServiceConnected is
 * kept in a field that every button tap needs. A tap passes the full address to APP_down, reads
 * the file size through getsize on an AsyncTask, and hands name, image, size and path to
 * New_app_down. If New_app_down allows it and the binder is present, addListener attaches a
 * callback and the download is started or paused. The callback redraws a row only while its holder
 * still shows the same game.
 */
package com.example.administrator.mymuguapplication.adapter.computer;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.computer.Computer_data;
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

/**
 * 电脑游戏适配器
 */

public class Computer_adapter extends BaseAdapter {
    /**
     * Backing list: its size is the row count and position indexes it directly, so it must not be
     * null.
     */
    private List<Computer_data.AllBean> allBeanList;
    /**
     * Must be an Activity, because the constructor casts it to request the storage permission; it
     * also inflates rows, loads images and opens the "down_info" preferences.
     */
    private Context mcontent;
    private New_app_down new_app_down;
    /**
     * Written by the reader thread in getsize and returned from it. It is shared across calls, so
     * a call that fails before its thread runs returns the previous value, which starts at 0.
     */
    private int fileSize = 0;
    private APP_down app_down;
    /**
     * startService keeps the service running apart from this binding. bindService with
     * BIND_AUTO_CREATE delivers the binder asynchronously, so downloadBinder is null until
     * onServiceConnected runs. The permission is requested only when WRITE_EXTERNAL_STORAGE is not
     * yet granted, with request code 1.
     */
    public Computer_adapter(Context mcontent, List<Computer_data.AllBean> allBeanList) {
        this.mcontent = mcontent;
        this.allBeanList = allBeanList;
        Intent startIntent = new Intent(mcontent, DownloadService.class);
        mcontent.startService(startIntent);
        mcontent.bindService(startIntent, connection, Context.BIND_AUTO_CREATE);
        if (ContextCompat.checkSelfPermission(mcontent, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mcontent, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public int getCount() {
        return allBeanList.size();
    }

    /**
     * Every position gives a null item and id 0, so getItem and getItemId can't be used to reach
     * the game data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates computer_item and caches its six views in a ViewHolder stored as the
        // view's tag. A recycled row reads that holder back, so findViewById runs once per row
        // view.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.computer_item, null);
            viewHolder = new ViewHolder();
            viewHolder.item_image = convertView.findViewById(R.id.item_image);
            viewHolder.game_name = convertView.findViewById(R.id.game_name);
            viewHolder.leixing = convertView.findViewById(R.id.leixing);
            viewHolder.two_bian = convertView.findViewById(R.id.two_bian);
            viewHolder.two_computergame = convertView.findViewById(R.id.two_computergame);
            viewHolder.xiazai_computer = convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The bean holds a relative image path, and Constans.IP is prepended to form the URL Glide
        // loads.
        Glide.with(mcontent).load(Constans.IP+allBeanList.get(position).getGame_image()).into(viewHolder.item_image);
        viewHolder.game_name.setText(allBeanList.get(position).getGame_name());
        viewHolder.leixing.setText(allBeanList.get(position).getGame_type());
        viewHolder.two_bian.setText(allBeanList.get(position).getGame_count());
        viewHolder.two_computergame.setText(allBeanList.get(position).getGame_text());
        // Rows are recycled, so the label and the state are set again on every bind, and the holder
        // keeps the row's game. Otherwise a reused row would keep another game's "继续" or "安装".
        viewHolder.xiazai_computer.setCurrentText("下载");
        viewHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        viewHolder.game = allBeanList.get(position).getGame_down();
        // The listener captures position and this holder. It is replaced on every bind, so a
        // recycled row's tap acts on the game it currently shows.
        final ViewHolder finalHolder = viewHolder;
        viewHolder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // APP_down gets the full address. New_app_down and getsize get the bare path, and
                // getsize adds the prefix itself.
                String data_down = Constans.IP+allBeanList.get(position).getGame_down().toString();
                // A new APP_down is made on every tap and called before the size check, so it runs
                // whether or not the download later starts.
                app_down = new APP_down(mcontent);
                app_down.down(mcontent,data_down);
                String url = allBeanList.get(position).getGame_down();
                Log.e("TAG", " url-------------->"+url);
                // getsize blocks on network I/O, so it runs in doInBackground. onPostExecute then
                // continues on the main thread, where the button may be changed.
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        // Stays 0 if getsize is interrupted; otherwise it holds whatever getsize
                        // returns, including -1.
                        int size = 0;
                        try {
                            size = getsize(url);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return size;
                    }

                    @Override
                    protected void onPostExecute(Integer size) {
                        // isok gets the name, the relative image path, the size and the bare
                        // download path, and getsp() is read straight after it.
                        new_app_down = new New_app_down(mcontent);
                        new_app_down.isok(allBeanList.get(position).getGame_name(),allBeanList.get(position).getGame_image(),size,url);
                        // The download starts only when New_app_down reports, through getsp(), that it may
                        // proceed, and once onServiceConnected has delivered downloadBinder.
                        if (new_app_down.getsp() && downloadBinder != null){
                            // The callback is attached before the start or pause call, so the
                            // events that call triggers reach this row.
                            addListener(finalHolder);
                            // Clicks on a finished button (STATE_FINISH) do nothing here.
                            if (finalHolder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL || finalHolder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE){
                                // For example, a row showing "继续" is in STATE_PAUSE, so a tap
                                // starts the download at Constans.IP plus the path, just as from
                                // STATE_NORMAL; a row in STATE_DOWNLOADING is paused instead.
                                downloadBinder.startDownload(Constans.IP+url);
                            }else if (finalHolder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING){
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
     * Null until the service connects; onServiceDisconnected leaves it as it was.
     */
    DownloadService.DownloadBinder downloadBinder;
    /**
     * Releasing this binding through unbindService requires this same connection object.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Reads the Content-Length on a separate thread, blocks the calling thread until that thread
     * has finished, and returns it. getContentLength gives -1 when the length is unknown.
     */
    public int getsize(String url) throws InterruptedException {
        URL u = null;
        try {
            // The path is appended to Constans.IP. openConnection does not contact the server; the
            // request is made when getContentLength runs on the reader thread.
            u = new URL( Constans.IP +url);
            URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();

                }
            });
            reader.start();
            // join makes the caller wait, so fileSize is set before the return. An interrupt while
            // waiting ends the call with InterruptedException.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Runs on the main thread from onPostExecute, and each call hands the binder a new callback
     * through setDownloadCallback.
     */
    private void addListener(final ViewHolder holder) {
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = holder.game;
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    holder.xiazai_computer.setProgressText("",progress);
                }
            }

            @Override
            public void onSuccess() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setCurrentText("安装");
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // This runs whether or not the row still shows the game: any finished download
                // clears every entry in "down_info", synchronously through commit.
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info",Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();
            }

            // Failures and cancels leave the button showing whatever state it last had.
            @Override
            public void onFailed() {

            }

            @Override
            public void onPaused() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    holder.xiazai_computer.setCurrentText("继续");
                }
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * game holds the bound row's bare download path, and the callbacks compare it with the value
     * captured in addListener.
     */
    class ViewHolder {
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        DownloadProgressButton xiazai_computer;
        String game;
    }
}
