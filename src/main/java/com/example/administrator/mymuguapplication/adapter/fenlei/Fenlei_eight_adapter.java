/*
 * Shows a list of classified games with a Glide-loaded icon, name, type, download count,
 * introduction and a download button. The constructor starts and binds DownloadService and may
 * request storage permission. A click records the game id through APP_down and reads the content
 * length on an AsyncTask using getsize. It passes name, icon, size and relative address to
 * New_app_down.isok. If getsp() then returns true and the binder is connected, addListener points
 * the service callback at the row, and the download of Constans.IP plus the address starts,
 * resumes or pauses according to the button state. A finished download clears the whole
 * "down_info" preferences file.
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

/**
 * 电脑分类8个
 */

public class Fenlei_eight_adapter extends BaseAdapter {
    /**
     * Must be an Activity when WRITE_EXTERNAL_STORAGE is not granted, because the constructor
     * casts it to request the permission.
     */
    private Context mcontent;
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;

    /**
     * Written by the thread started in getsize and read once that thread has finished.
     */
    private int fileSize=0;
    /**
     * Null until onServiceConnected stores the binder from the bind started in the constructor.
     */
    DownloadService.DownloadBinder downloadBinder;

    /**
     * Both helpers are recreated on every click, so each field holds only the most recent click's
     * instance.
     */
    private New_app_down new_app_down;
    private APP_down app_down;

    public Fenlei_eight_adapter(Context mcontent, List<Jiaose_all_bean.ClassifyBean> classifyBeanList) {
        this.mcontent = mcontent;
        this.classifyBeanList = classifyBeanList;

        Intent intent = new Intent(mcontent, DownloadService.class);
        mcontent.startService(intent);
        // Starting before binding keeps the service running after the bind is released. The bind
        // completes later, on the main thread.
        mcontent.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // Request code 1. The constructor does not wait for the user's answer.
            ActivityCompat.requestPermissions((Activity) mcontent,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }

    }
    @Override
    public int getCount() {
        return classifyBeanList.size() ;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so row data is read
        // only from classifyBeanList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Fenlei_eight_adapter.Viewholder holder = null;
        if(convertView==null){
            holder = new Fenlei_eight_adapter.Viewholder();
            convertView= LayoutInflater.from(mcontent).inflate(R.layout.items,null);
            holder.item_image = convertView.findViewById(R.id.item_image);
            holder.game_name=convertView.findViewById(R.id.game_name);
            holder.leixing=convertView.findViewById(R.id.leixing);
            holder.two_bian=convertView.findViewById(R.id.two_bian);
            holder.two_computergame=convertView.findViewById(R.id.two_computergame);
            holder.xiazai_computer_one=convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(holder);
        }else{
            holder = (Viewholder) convertView.getTag();
        }
        // The icon field holds a path that is appended to Constans.IP to form the full image URL.
        Glide.with(mcontent).load(Constans.IP+classifyBeanList.get(position).getIcon()).into(holder.item_image);
        holder.game_name.setText(classifyBeanList.get(position).getGame_name());
        holder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
        holder.two_bian.setText(classifyBeanList.get(position).getDow_num());
        holder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());
        // Reset the label and state each bind, because a recycled row may still show "继续" or
        // "下载完成"; the holder keeps the row's game.
        holder.xiazai_computer_one.setCurrentText("下载");
        holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        // The relative download address serves as the row's key. addListener compares it to decide
        // whether a recycled holder still shows the game that was clicked.
        holder.game = classifyBeanList.get(position).getAnd_dow_address();
        final Viewholder finalHolder = holder;
        holder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order on click: record the download via APP_down, probe the size, store the
                // record through New_app_down.isok, then act only if getsp() returns true.
                String data_down=classifyBeanList.get(position).getId().toString();
                app_down = new APP_down(mcontent);
                app_down.down(mcontent,data_down);

                // This is a relative address. getsize and startDownload prefix Constans.IP, but
                // isok is given it unprefixed.
                String url = classifyBeanList.get(position).getAnd_dow_address();
                // getsize waits on a network thread, so it runs in doInBackground. onPostExecute
                // runs on the main thread, where the button may be touched.
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        int size= 0;
                        try {
                            // Blocks the calling thread until the size has been read. On interruption,
                            // size stays 0.
                            size = getsize(url);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return size;
                    }

                    @Override
                    protected void onPostExecute(Integer size) {
                        // isok stores the record before getsp() is read, so the check sees this
                        // click's record.
                        new_app_down = new New_app_down(mcontent);
                        new_app_down.isok(classifyBeanList.get(position).getGame_name(),
                                classifyBeanList.get(position).getIcon(),size,url);

                        boolean sp = new_app_down.getsp();
                        // Without a connected binder, the click still records through APP_down and
                        // isok, but no download starts.
                        if (sp && downloadBinder != null) {
                            addListener(finalHolder);
                            // 0 / 2: start or resume, 1: downloading, pause it
                            if (finalHolder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL
                                    || finalHolder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                downloadBinder.startDownload(Constans.IP + url);
                            } else if (finalHolder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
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
     * Reads the content length on a separate thread, waits for that thread and returns fileSize.
     * That is -1 if the server sends no length. On a malformed URL it returns the old value.
     */
    public int getsize(String url) throws InterruptedException {
        try {
            URL u = new URL(Constans.IP+url);
            // openConnection does not contact the server. The request happens inside
            // getContentLength on the reader thread.
            final URLConnection conn = u.openConnection();

            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {

                    // getContentLength also returns -1 when the length exceeds Integer.MAX_VALUE.
                    // So a file of over 2 GB reports -1, like a missing header.
                    fileSize =  conn.getContentLength();//获取文件大小
                }
            });
            reader.start();
            // join makes the reader's write to fileSize visible here once the thread ends.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException from openConnection also leaves fileSize unchanged, so the size from
            // an earlier click may be returned.
            e.printStackTrace();
        }

        return fileSize;
    }
    /**
     * Stores the binder when the bind started in the constructor completes. Clicks before that do
     * nothing.
     */
    public  ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder= (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Replaces the binder's single callback, so events go to the most recently clicked row while
     * it still shows that game.
     */
    private void addListener(final Fenlei_eight_adapter.Viewholder mHolder) {
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = mHolder.game;
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {

            @Override
            public void onStart() {

                // TextUtils.equals treats two nulls as equal, so a holder whose address is null
                // still matches itself.
                if (TextUtils.equals(game, mHolder.game)) {
                    mHolder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }
            }

            @Override
            public void onProgress(int progress) {

                if (TextUtils.equals(game, mHolder.game)) {
                    mHolder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    mHolder.xiazai_computer_one.setProgressText("", progress);
                }

            }

            @Override
            public void onSuccess() {

                if (TextUtils.equals(game, mHolder.game)) {
                    mHolder.xiazai_computer_one.setCurrentText("下载完成");
                    mHolder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }

                //下载完成后删除记录
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info", Context.MODE_PRIVATE);
                // Clears every key in "down_info", not only this game's. commit writes
                // synchronously before the callback returns.
                sp_wai.edit().clear().commit();
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onPaused() {

                if (TextUtils.equals(game, mHolder.game)) {
                    mHolder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    // The pause state makes the next click take the start branch, which resumes
                    // through startDownload.
                    mHolder.xiazai_computer_one.setCurrentText("继续");
                }

            }

            @Override
            public void onCanceled() {

            }
        });
    }

    class Viewholder{
        ImageView item_image;
        TextView game_name,leixing,two_bian,two_computergame;
        DownloadProgressButton xiazai_computer_one;
        /**
         * The relative download address this holder is currently bound to, rewritten on every
         * getView.
         */
        String game;
    }
}
