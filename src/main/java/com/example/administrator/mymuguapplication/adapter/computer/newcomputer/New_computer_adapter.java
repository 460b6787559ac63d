/*
 * Fills a ListView-style BaseAdapter with game rows from a list of XinBean records and lets each
 * row's button start or pause a download through a bound DownloadService. The constructor starts
 * and binds the service and asks for external-storage write permission when it is missing. getView
 * reuses views through a tagged ViewHolder, binds the row's text and image, and sets a click
 * handler that reports the game id to APP_down, reads the file size on a background task, passes
 * the details to New_app_down, and then starts or pauses the download by the button's state. The
 * binder, fileSize and the one download callback slot on the binder are shared across all rows.
 */
package com.example.administrator.mymuguapplication.adapter.computer.newcomputer;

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

public class New_computer_adapter  extends BaseAdapter{
    private Context mcontent;
    private List<Computer_new_bean.XinBean> xinBeanList;
    //下载应用
    private APP_down app_down;
    private New_app_down new_app_down;
    /**
     * Set by getsize's reader thread; on a URL or connection failure the previous value, 0 at
     * first, is what getsize returns.
     */
    private int  fileSize =0;
    /**
     * The context is cast to Activity when permission is missing, so that path needs an Activity;
     * the request uses code 1.
     */
    public New_computer_adapter(Context context, List<Computer_new_bean.XinBean> mb){
        this.mcontent=context;
        this.xinBeanList=mb;
        //开启服务
        Intent intent = new Intent(mcontent,DownloadService.class);
        mcontent.startService(intent); //启动服务
        // The binder becomes available only when connection.onServiceConnected runs, after this
        // constructor returns.
        mcontent.bindService(intent,connection,Context.BIND_AUTO_CREATE); //绑定服务
        //权限
        if(ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) mcontent,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }
    @Override
    public int getCount() {
        // getItem is always null and getItemId always 0; rows are read straight from xinBeanList
        // by position.
        return xinBeanList.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means nothing to recycle: inflate and cache the child views in a tagged
        // holder; otherwise reuse the holder stored in the tag.
        if(view==null){
            view= LayoutInflater.from(mcontent).inflate(R.layout.computer_item,null);
            holder=new ViewHolder();
            holder.item_image=view.findViewById(R.id.item_image);
            holder.game_name=view.findViewById(R.id.game_name);
            holder.leixing=view.findViewById(R.id.leixing);
            holder.two_bian=view.findViewById(R.id.two_bian);
            holder.two_computergame=view.findViewById(R.id.two_computergame);
            holder.xiazai_computer=view.findViewById(R.id.xiazai_computer);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        //绑定数据
        Glide.with(mcontent).load(Constans.IP+xinBeanList.get(position).getGame_images()).into(holder.item_image);
        holder.game_name.setText(xinBeanList.get(position).getGame_name());
        holder.leixing.setText(xinBeanList.get(position).getGame_type());
        holder.two_bian.setText(xinBeanList.get(position).getGame_count());
        holder.two_computergame.setText(xinBeanList.get(position).getGame_text());
        // The label and state are reset on every call, and the holder keeps the row's game,
        // because a recycled view keeps the previous row's.
        holder.xiazai_computer.setCurrentText("下载");
        holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        holder.game = xinBeanList.get(position).getGame_down();
        holder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the getView argument captured by this listener, so the click acts on
                // the row this view was last bound to.
                String data_down=xinBeanList.get(position).getGame_id().toString();
                app_down=new APP_down(mcontent);
                app_down.down(mcontent,data_down);
                // The url stays relative here; getsize and startDownload each prefix it with
                // Constans.IP.
                String url=xinBeanList.get(position).getGame_down();
                  // doInBackground does the network size lookup off the main thread; onPostExecute
                  // runs on the main thread, where the button may be read and changed.
                  new AsyncTask<Void, Void, Integer>() {
                      @Override
                      protected Integer doInBackground(Void... params) {
                          int size = 0;
                          try {
                              // getsize waits until the size has been read. An interrupted wait leaves
                              // size at 0.
                              size = getsize(url);
                          } catch (InterruptedException e) {
                              e.printStackTrace();
                          }
                          return size;
                      }

                      @Override
                      protected void onPostExecute(Integer size) {
                        new_app_down=new New_app_down(mcontent);
                          // size may be 0 after an interrupted wait, or -1 when no Content-Length
                          // was sent.
                          new_app_down.isok(xinBeanList.get(position).getGame_name(),xinBeanList.get(position).getGame_images(),size,url);
                          // The download path runs only when New_app_down's stored flag allows it and the
                          // service has connected.
                          if (new_app_down.getsp() && downloadBinder != null) {
                              // The callback is attached before startDownload so this row's button
                              // gets the first events.
                              addListener(holder);
                              // button state: 0 idle, 1 downloading, 2 paused, 3 finished
                              if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL|| holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                  // A button in STATE_FINISH matches neither branch, so the click
                                  // only reports and records the game.
                                  downloadBinder.startDownload(Constans.IP+url);
                              } else if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                  downloadBinder.pauseDownload();
                              }


                          }
                      }
                  }.execute();

            }
        });
        return view;
    }
    class  ViewHolder{
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        DownloadProgressButton xiazai_computer;
        String game;
    }
    //获取文件大小
    public int getsize(String game_down) throws InterruptedException {
        try {
            URL u = new URL(Constans.IP+game_down);
            final URLConnection conn = u.openConnection();
            // getContentLength runs on its own thread and the caller waits in join; the caller
            // here is already the AsyncTask's background thread.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize=conn.getContentLength();
                }
            });
            reader.start();
            // An interrupt during join propagates as InterruptedException, which the caller turns
            // into a size of 0.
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
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This is the only assignment of downloadBinder, so clicks do nothing until the
            // service is connected.
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private void addListener(final ViewHolder viewHolder) {
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = viewHolder.game;
        // Each click replaces the binder's callback with one tied to this holder and the game it
        // showed at that moment.
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {

                if (TextUtils.equals(game, viewHolder.game)) {
                    viewHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }

            }

            @Override
            public void onProgress(int progress) {

                if (TextUtils.equals(game, viewHolder.game)) {
                    // Every progress event sets DOWNLOADING, so a further click on this button
                    // pauses the download.
                    viewHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    viewHolder.xiazai_computer.setProgressText("", progress);
                }
            }

            @Override
            public void onSuccess() {

                if (TextUtils.equals(game, viewHolder.game)) {
                    viewHolder.xiazai_computer.setCurrentText("下载完成");
                    viewHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // The whole down_info store is cleared on success, whether or not the holder still
                // shows this game; commit writes it synchronously.
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info", Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onPaused() {

                if (TextUtils.equals(game, viewHolder.game)) {
                    // PAUSE makes the next click start the download again, under the label "继续".
                    viewHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    viewHolder.xiazai_computer.setCurrentText("继续");
                }
            }

            @Override
            public void onCanceled() {

            }
        });
    }

}
