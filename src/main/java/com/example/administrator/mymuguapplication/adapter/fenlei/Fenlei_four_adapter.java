/*
 * Binds a list of classified games to rows, each showing an icon, a name, a type, a download
 * count, an introduction and a download button, and runs the downloads through DownloadService.
 * The constructor starts and binds the service and asks for storage-write permission; the binder
 * arrives later through connection. A button click first hands the row to APP_down, then an
 * AsyncTask reads the remote file size off the UI thread through getsize and, back on the UI
 * thread, passes it to New_app_down. When getsp() allows it and the binder is connected,
 * addListener ties service callbacks to the row's holder, and the button's state picks start or
 * pause. downloadBinder, fileSize and the helper objects are instance fields shared by all rows.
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

public class Fenlei_four_adapter extends BaseAdapter {

    /**
     * Used for inflation, Glide, the service and preferences, and cast to Activity for the
     * permission request, so it must be an Activity whenever the permission has not yet been
     * granted.
     */
    private Context mcontent;
    /**
     * Read by position in getCount, getView and each click; getCount calls size() directly, so
     * this list must not be null.
     */
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
    /**
     * Assigned in connection.onServiceConnected and read by every row's click handler and by
     * addListener.
     */
    DownloadService.DownloadBinder downloadBinder;
    /**
     * Both helpers are replaced by a new instance on each click, so only the one from the latest
     * click is kept.
     */
    private APP_down app_down;
    private New_app_down new_app_down;
    /**
     * Written by the thread in getsize and read once that thread has finished.
     */
    private int fileSize = 0;

    /**
     * Building the adapter has side effects: it starts and binds DownloadService and may show the
     * permission prompt. Each adapter instance binds its own connection.
     */
    public Fenlei_four_adapter(Context mcontent, List<Jiaose_all_bean.ClassifyBean> classifyBeanList) {
        this.mcontent = mcontent;
        this.classifyBeanList = classifyBeanList;
//        开启/绑定服务
        Intent intent = new Intent(mcontent, DownloadService.class);
        // Because the service is started as well as bound, it keeps running after its bindings are
        // released, until it is stopped.
        mcontent.startService(intent);
        // downloadBinder stays null until onServiceConnected runs; until then the click handler
        // does nothing.
        mcontent.bindService(intent, connection, Context.BIND_AUTO_CREATE);

//        动态权限申请
        if (ContextCompat.checkSelfPermission(mcontent,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the answer goes to the Activity's onRequestPermissionsResult, not to
            // this adapter. The cast throws ClassCastException if mcontent is not an Activity.
            ActivityCompat.requestPermissions((Activity) mcontent,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public int getCount() {
        return classifyBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; rows are read straight from classifyBeanList by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Viewholder viewholder;
        if (view == null) {
            viewholder = new Viewholder();
            // Inflated with a null parent, so the layout_ params on the root of R.layout.items are
            // not applied.
            view = LayoutInflater.from(mcontent).inflate(R.layout.items, null);
            viewholder.item_image = (ImageView) view.findViewById(R.id.item_image);
            viewholder.game_name = (TextView) view.findViewById(R.id.game_name);
            viewholder.leixing = (TextView) view.findViewById(R.id.leixing);
            viewholder.two_bian = (TextView) view.findViewById(R.id.two_bian);
            viewholder.two_computergame = (TextView) view.findViewById(R.id.two_computergame);
            viewholder.xiazai_computer_one = (DownloadProgressButton) view.findViewById(R.id.xiazai_computer_one);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }
        // The icon path is relative and prefixed with Constans.IP; for an icon "a.png" Glide
        // requests Constans.IP + "a.png".
        Glide.with(mcontent).load(Constans.IP + classifyBeanList.get(position).getIcon()).into(viewholder.item_image);
        viewholder.game_name.setText(classifyBeanList.get(position).getGame_name());
        viewholder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
        viewholder.two_bian.setText(classifyBeanList.get(position).getDow_num());
        viewholder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());

        // Views are recycled, so the label and the button's state are reset on every bind, and the
        // holder keeps the row's game.
        viewholder.xiazai_computer_one.setCurrentText("下载");
        viewholder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        // The Android download address serves as the row's identity in addListener's guard, and is
        // the same string that builds the download URL on click.
        viewholder.game = classifyBeanList.get(position).getAnd_dow_address();
        final Viewholder viewholder1 = viewholder;
        // A new listener is set on every bind, so the position it captures is always the one this
        // view now shows.
        viewholder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game address goes to APP_down.down on every click, before the size lookup
                // and before any check on the binder; a null address would throw here and end the
                // click.
                String data_down = classifyBeanList.get(position).getGame_address().toString();
                app_down = new APP_down(mcontent);
                app_down.down(mcontent, data_down);
                String url = classifyBeanList.get(position).getAnd_dow_address();
                // doInBackground runs on a worker thread and onPostExecute on the UI thread, so
                // the network wait stays off the UI thread and the button is only touched on it.
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        int size = 0;
                        try {
                            // Blocks the task's thread, not the UI thread, until the size has been read.
                            size = getsize(url);
                        } catch (InterruptedException e) {
                            // An interrupted wait leaves size at 0, and that 0 is still passed to
                            // isok.
                            e.printStackTrace();
                        }
                        return size;
                    }

                    @Override
                    protected void onPostExecute(Integer size) {
                        new_app_down = new New_app_down(mcontent);
                        // Receives the name, icon, size and url; size is -1 when the server sent
                        // no length, 0 after an interrupt, or whatever fileSize last held if the
                        // connection failed.
                        new_app_down.isok(classifyBeanList.get(position).getGame_name(),classifyBeanList.get(position).getIcon(),size,url);
                        // The click goes further only when getsp() returns true and the service is
                        // bound; otherwise it ends after the APP_down and isok calls.
                        if (new_app_down.getsp() == true && downloadBinder != null) {
                            // Callbacks are registered before start or pause is sent, so this row
                            // is the one that receives the first events.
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
        return view;
    }


    /**
     * Returns the Content-Length of Constans.IP + url, read on a new thread that is waited for.
     * getContentLength gives -1 when no length is sent.
     */
    public int getsize(final String url) throws InterruptedException {
        URL temp_url;
        try {
            temp_url = new URL(Constans.IP + url);
            // openConnection does not contact the server; the request is made when
            // getContentLength runs on the thread below.
            final URLConnection conn = temp_url.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    // For example, a response with Content-Length 2048 gives 2048; a missing
                    // length, or one above Integer.MAX_VALUE, gives -1.
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // join makes the calling thread wait until run has finished, and it also makes the
            // write to fileSize visible here.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a malformed URL or an IOException the field is not written, so the value from an
        // earlier call comes back, or 0 on the first call.
        return fileSize;
    }


    /**
     * Keeps the row's views so a recycled row is not searched again; game holds the download
     * address of the row it shows now, which the callbacks compare against.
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
     * Field initializers run before the constructor body, so bindService already gets a non-null
     * connection.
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
        // States used here: 0 started, 1 downloading, 2 paused, 3 finished. A click starts in 0 or
        // 2, pauses in 1, and does neither in 3.
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = holder.game;
        // The callback keeps the holder and the game it showed at click time; each click that
        // passes the gate in onPostExecute registers a new one.
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            //开始下载
            @Override
            public void onStart() {
                if (TextUtils.equals(game, holder.game)) {
                    // onStart sets the button back to normal rather than downloading; the first
                    // onProgress switches it over.
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }
            }

            //下载进度更新
            @Override
            public void onProgress(int progress) {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    // Progress is drawn with an empty label, using the value exactly as the
                    // service reports it.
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
                // Every key in down_info is cleared, even when this holder now shows a different
                // game.
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info",Context.MODE_PRIVATE);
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

            // Failure and cancellation leave the button in its last state.
            @Override
            public void onFailed() {
            }

            @Override
            public void onCanceled() {
            }
        });

    }

}
