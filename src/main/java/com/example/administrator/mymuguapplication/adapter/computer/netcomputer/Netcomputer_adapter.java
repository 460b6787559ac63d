/*
 * Fills a RecyclerView with game rows from a list of NetBean records and lets each row's button
 * start or pause a download through a bound DownloadService. The constructor starts and binds the
 * service and asks for external-storage write permission when it is missing. A button click
 * reports the game id to APP_down, reads the remote file size on a background task through
 * getsize, passes name, image, size and url to New_app_down, then, if its stored flag allows and
 * the binder is set, registers a callback for that row and starts or pauses the download by the
 * button's state. The binder and fileSize are shared by every row, and each click registers a
 * fresh callback on that one binder.
 */
package com.example.administrator.mymuguapplication.adapter.computer.netcomputer;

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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.computer_new.Computer_new_bean;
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

public class Netcomputer_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mcontent;
    private List<Computer_new_bean.NetBean> netBeanList;
    public static final int ONE=0,TWO=1;
    /**
     * Returned by getItemViewType for every position, so all rows share the single holder type
     * built in onCreateViewHolder.
     */
    public static final int currenttype=0;
    //点击事件
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Set through setOnItemClickListener and called with the holder's adapter position when a row
     * is tapped.
     */
    private OnItemClickListener clickListener;
    //下载应用
    private APP_down app_down;
    private New_app_down new_app_down;
    /**
     * Written by the reader thread in getsize and returned after the join; if the URL or
     * connection fails, getsize returns whatever this field already holds, 0 before any read.
     */
    private int  fileSize =0;
    /**
     * The context is cast to Activity when permission is missing, so that path needs an Activity;
     * the request uses code 1.
     */
    public Netcomputer_adapter(Context context, List<Computer_new_bean.NetBean> mb){
        this.mcontent=context;
        this.netBeanList=mb;
        //开启服务
        Intent intent = new Intent(mcontent,DownloadService.class);
        mcontent.startService(intent); //启动服务
        // Starting the service before binding keeps it running on its own, not only while bound;
        // the binder arrives later in connection.onServiceConnected.
        mcontent.bindService(intent,connection,Context.BIND_AUTO_CREATE); //绑定服务
        //权限
        if(ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) mcontent,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontent).inflate(R.layout.net_one,null);
        // Every view type gets a TwoViewHolder, which onBindViewHolder relies on when it casts the
        // holder.
        return new TwoViewHolder(view);
    }
     class TwoViewHolder extends RecyclerView.ViewHolder {
       private ImageView item_image_two;
       private TextView game_name_two;
       private TextView leixing_two;
       private TextView two_bian_two;
       private TextView two_computergame_two;
       private DownloadProgressButton xiazai_computer_two;
       private String game;
        public TwoViewHolder(View itemView) {
            super(itemView);
            item_image_two=itemView.findViewById(R.id.item_image_two);
            game_name_two=itemView.findViewById(R.id.game_name_two);
            leixing_two=itemView.findViewById(R.id.leixing_two);
            two_bian_two=itemView.findViewById(R.id.two_bian_two);
            two_computergame_two=itemView.findViewById(R.id.two_computergame_two);
            xiazai_computer_two=itemView.findViewById(R.id.xiazai_computer_two);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the position at tap time, not at bind time, so rows
                    // shifted since binding still report their current index.
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }



    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TwoViewHolder twoViewHolder= (TwoViewHolder) holder;
            // The click listener reads the list at this bound position, not at the holder's
            // position when clicked.
            final int finalPosition = position;
            //绑定数据
            Glide.with(mcontent).load(Constans.IP+netBeanList.get(position).getGame_images()).into(twoViewHolder.item_image_two);
            twoViewHolder.game_name_two.setText(netBeanList.get(position).getGame_name());
            twoViewHolder.leixing_two.setText(netBeanList.get(position).getGame_type());
            twoViewHolder.two_bian_two.setText(netBeanList.get(position).getGame_count());
            twoViewHolder.two_computergame_two.setText(netBeanList.get(position).getGame_text());
            // The label and state are reset on every bind, and the holder keeps the row's game,
            // because a recycled holder keeps its previous row's.
            twoViewHolder.xiazai_computer_two.setCurrentText("下载");
            twoViewHolder.xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            twoViewHolder.game = netBeanList.get(position).getGame_down();
            twoViewHolder.xiazai_computer_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The game id is reported to APP_down first, before any size lookup or
                    // download decision.
                    String data_down=netBeanList.get(finalPosition).getGame_id().toString();
                    app_down=new APP_down(mcontent);
                    app_down.down(mcontent,data_down);
                    // The url is relative here; getsize and startDownload each prefix it with
                    // Constans.IP.
                    String url=netBeanList.get(finalPosition).getGame_down();
                    // The size lookup runs in doInBackground, off the main thread, because it
                    // opens a network connection; onPostExecute runs on the main thread, where the
                    // button state is read and changed.
                    new AsyncTask<Void, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            int size = 0;
                            try {
                                // getsize waits until the size has been read. If that wait is interrupted,
                                // size stays 0 and 0 is passed on.
                                size = getsize(url);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return size;
                        }

                        @Override
                        protected void onPostExecute(Integer size) {
                            new_app_down=new New_app_down(mcontent);
                            // size can be 0 when the wait was interrupted, or -1 when the server
                            // sent no Content-Length.
                            new_app_down.isok(netBeanList.get(finalPosition).getGame_name(),netBeanList.get(finalPosition).getGame_images(),size,url);
                            // Nothing further happens unless New_app_down's stored flag allows it and the
                            // service has connected.
                            if (new_app_down.getsp() && downloadBinder != null) {
                                // The callback is registered before startDownload so that the
                                // first start and progress events reach this row's button.
                                addListener(twoViewHolder);
                                // button state: 0 idle, 1 downloading, 2 paused, 3 finished
                                if (twoViewHolder.xiazai_computer_two.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL|| twoViewHolder.xiazai_computer_two.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                    // A finished button matches neither branch, so clicking it
                                    // again neither starts nor pauses anything.
                                    downloadBinder.startDownload(Constans.IP+url);
                                } else if (twoViewHolder.xiazai_computer_two.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                    downloadBinder.pauseDownload();
                                }

                            }
                        }
                    }.execute();


                }
            });
    }

    @Override
    public int getItemCount() {
        return netBeanList.size();
    }
    @Override
    public int getItemViewType(int position) {
        return currenttype;
    }
    //点击事件
    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener=listener;
    }
    //获取文件大小
    public int getsize(String game_down) throws InterruptedException {
        // The content length is read on a worker thread into fileSize, and returned once that
        // thread has finished. getContentLength returns -1 when the response has no Content-Length.
        try {
            URL u = new URL(Constans.IP+game_down);
            final URLConnection conn = u.openConnection();
            // The calling thread blocks in join until the reader thread has stored the length;
            // here that caller is the AsyncTask's background thread.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize=conn.getContentLength();
                }
            });
            reader.start();
            // An interrupt during join propagates as InterruptedException, which the caller
            // catches and turns into a size of 0.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }
    //下载文件
    DownloadService.DownloadBinder downloadBinder;
    /**
     * downloadBinder is assigned only in onServiceConnected, so download clicks do nothing until
     * the connection has completed.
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
    private void addListener(final TwoViewHolder viewHolder) {
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = viewHolder.game;
        // Each click replaces the binder's callback with one bound to this holder and its game.
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {

                if (TextUtils.equals(game, viewHolder.game)) {
                    viewHolder.xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }

            }

            @Override
            public void onProgress(int progress) {

                if (TextUtils.equals(game, viewHolder.game)) {
                    // Each progress event sets DOWNLOADING, so the next click on this button takes
                    // the pause branch.
                    viewHolder.xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    viewHolder.xiazai_computer_two.setProgressText("", progress);
                }
            }

            @Override
            public void onSuccess() {

                if (TextUtils.equals(game, viewHolder.game)) {
                    viewHolder.xiazai_computer_two.setCurrentText("下载完成");
                    viewHolder.xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // On success the whole down_info store is cleared even if the holder now shows
                // another game; commit writes synchronously before returning.
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info", Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onPaused() {

                if (TextUtils.equals(game, viewHolder.game)) {
                    // Moving to PAUSE makes the next click take the start branch again, resuming
                    // with the label "继续".
                    viewHolder.xiazai_computer_two.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    viewHolder.xiazai_computer_two.setCurrentText("继续");
                }
            }

            @Override
            public void onCanceled() {

            }
        });
    }

}
