/*
 * Fills each row of a game list with an icon, a name, a type, a download count, an introduction
 * and a download button, and controls downloads through DownloadService. The constructor starts
 * and binds the service and asks for storage-write permission, while connection later supplies the
 * binder. A click reports the row's id to APP_down, then an AsyncTask fetches the remote file size
 * through getsize on a worker thread and hands it to New_app_down on the UI thread. When getsp()
 * agrees and the binder is present, addListener wires service events to the row's holder and the
 * button's state chooses start or pause. downloadBinder, fileSize and the helper objects are
 * instance fields shared by all rows.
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

public class Fenlei_nine_adapter extends BaseAdapter {

    /**
     * Rows are read from this list by position; a null list shows no rows, because getCount
     * returns 0.
     */
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
    /**
     * Used for inflation, Glide, the service and preferences; the permission request casts it to
     * Activity, so it must be one whenever the permission is missing.
     */
    private Context context;
    /**
     * Each click replaces both helpers with new instances, so only those from the latest click
     * remain.
     */
    private APP_down app_down;
    private New_app_down new_app_down;
    /**
     * Written from getsize's thread, and read once that thread has finished.
     */
    private int fileSize = 0;

    /**
     * Constructing the adapter starts and binds DownloadService and may show the permission
     * prompt; each instance binds its own connection.
     */
    public Fenlei_nine_adapter(List<Jiaose_all_bean.ClassifyBean> classifyBeanList, Context context) {
        this.classifyBeanList = classifyBeanList;
        this.context = context;
//        开启/绑定服务
        Intent intent = new Intent(context, DownloadService.class);
        // Starting the service as well as binding it keeps it alive after all bindings are
        // released, until it is stopped.
        context.startService(intent);
        // downloadBinder is assigned only once onServiceConnected runs; clicks do nothing until
        // then.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

//        动态权限申请
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the Activity's onRequestPermissionsResult receives the answer. The
            // cast throws ClassCastException if context is not an Activity.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    @Override
    public int getCount() {
        return classifyBeanList == null ? 0 : classifyBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null; getView and the click read rows from classifyBeanList directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            // A null parent means the layout_ params on the root of R.layout.items are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.items, null);
            viewholder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewholder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewholder.leixing = (TextView) convertView.findViewById(R.id.leixing);
            viewholder.two_bian = (TextView) convertView.findViewById(R.id.two_bian);
            viewholder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            viewholder.xiazai_computer_one = (DownloadProgressButton) convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        // The icon path is joined to Constans.IP; an icon "a.png" is loaded from Constans.IP +
        // "a.png".
        Glide.with(context).load(Constans.IP+classifyBeanList.get(position).getIcon()).into(viewholder.item_image);
        viewholder.game_name.setText(classifyBeanList.get(position).getGame_name());
        viewholder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
        viewholder.two_bian.setText(classifyBeanList.get(position).getDow_num());
        viewholder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());
        // Label and button state are reset because convertView may carry another row's; the
        // holder keeps the row's game.
        viewholder.xiazai_computer_one.setCurrentText("下载");
        viewholder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        // The Android download address is kept as the row's identity for the callbacks' guard, and
        // is the same string later joined to Constans.IP to download.
        viewholder.game = classifyBeanList.get(position).getAnd_dow_address();
        final Viewholder viewholder1 = viewholder;
        // The listener is replaced on each bind, so its captured position always matches the row
        // this view now shows.
        viewholder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row id goes to APP_down.down on every click, before the size lookup and
                // before the binder is checked; a null id would throw here and end the click.
                String data_down = classifyBeanList.get(position).getId().toString();
                app_down = new APP_down(context);
                app_down.down(context, data_down);
                String url = classifyBeanList.get(position).getAnd_dow_address();
                // Work in doInBackground runs on a worker thread and onPostExecute on the UI
                // thread, so the network wait never blocks the UI and the button is only changed
                // on it.
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        int size = 0;
                        try {
                            // Blocks the task's thread, not the UI thread, until the size has been read.
                            size = getsize(url);
                        } catch (InterruptedException e) {
                            // When interrupted, size stays 0 and that 0 still reaches isok.
                            e.printStackTrace();
                        }
                        return size;
                    }

                    @Override
                    protected void onPostExecute(Integer size) {
                        new_app_down = new New_app_down(context);
                        // size is -1 if the server sent no length, 0 after an interrupt, or the
                        // last fileSize if the connection failed.
                        new_app_down.isok(classifyBeanList.get(position).getGame_name(),classifyBeanList.get(position).getIcon(),size,url);
                        // Without getsp() returning true and a bound service, the click ends after
                        // the APP_down and isok calls.
                        if (new_app_down.getsp() == true && downloadBinder != null) {
                            // Callbacks are attached before start or pause is sent, so this row
                            // receives the events that follow.
                            addListener(viewholder1);
                            //根据DownloadProgressButton的状态决定开始还是暂停下载
                            if (viewholder1.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL || viewholder1.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                //开始下载
                                downloadBinder.startDownload(Constans.IP+url);
                            } else if (viewholder1.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                //暂停下载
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
     * Content-Length of Constans.IP + url, read on a thread that is waited for; -1 means the
     * server sent no length.
     */
    public int getsize(final String url) throws InterruptedException {
        URL temp_url;
        try {
            temp_url = new URL(Constans.IP + url);
            // No request is made yet; getContentLength on the thread below connects.
            final URLConnection conn = temp_url.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    // For example, Content-Length 4096 gives 4096; a missing length, or one
                    // greater than Integer.MAX_VALUE, gives -1.
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // join makes the caller wait for run to finish and makes its write to fileSize visible
            // here.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A malformed URL or an IOException leaves the field unwritten, so the result of an
        // earlier call is returned, or 0 if none has succeeded.
        return fileSize;
    }




    /**
     * Caches the row's views for reuse; game is the download address of the row shown now, which
     * the callbacks check before drawing.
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

    /**
     * Set by onServiceConnected and read by click handlers and addListener; it stays null until
     * the service connects.
     */
    DownloadService.DownloadBinder downloadBinder;

    /**
     * Being a field initializer, this runs before the constructor body, so bindService receives a
     * non-null connection.
     */
    public ServiceConnection connection = new ServiceConnection() {
        //服务连接
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //拿到Binder
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        //服务断开
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    //服务的回调
    private void addListener(final Viewholder holder) {
        // Button states: 0 started, 1 downloading, 2 paused, 3 finished. Clicks start in 0 or 2,
        // pause in 1, and leave a finished row alone.
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = holder.game;
        // The callback captures the holder and the game it showed at click time; every click that
        // passes onPostExecute's gate registers a fresh one.
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            //开始下载
            @Override
            public void onStart() {
                if (TextUtils.equals(game, holder.game)) {
                    // onStart leaves the button in its normal state; onProgress is what moves it
                    // to downloading.
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }
            }

            //下载进度更新
            @Override
            public void onProgress(int progress) {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    // The label is empty and the progress value is passed on unchanged.
                    holder.xiazai_computer_one.setProgressText("", progress);
                }
            }

            //下载完成
            @Override
            public void onSuccess() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setCurrentText("下载完成");
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // down_info is wiped completely, whether or not the holder still shows this game.
                SharedPreferences sp_wai = context.getSharedPreferences("down_info", Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();
            }

            //暂停下载
            @Override
            public void onPaused() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    holder.xiazai_computer_one.setCurrentText("继续");
                }
            }

            // On failure or cancellation the button keeps whatever state it last had.
            @Override
            public void onFailed() {
            }

            @Override
            public void onCanceled() {
            }
        });

    }
}
