/*
 * Shows the "hot" PC games from the seventh entry of its list onward, one row each, with a
 * download button per row. The constructor starts and binds DownloadService, and the binder that
 * arrives in onServiceConnected is held in a field that each tap depends on. A tap sends the game
 * id to APP_down and reads the file size through getsize on an AsyncTask. It then reports name,
 * image, size and path to New_app_down, and only if that allows it and the binder exists does
 * addListener attach a callback before the start or pause call. Callbacks change a row only while
 * it still shows the same game.
 */
package com.example.administrator.mymuguapplication.adapter.computer.hots;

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

public class Hots_adapter extends BaseAdapter {
    private List<Computer_new_bean.HotBean> hotBeanList;
    /**
     * Must be an Activity: it is cast for the permission request, and it is also used to inflate
     * rows, load images and open "down_info".
     */
    private Context mcontent;
    private New_app_down new_app_down;
    /**
     * Set by the reader thread in getsize and shared between calls. A call that fails before its
     * thread runs returns the last stored value, starting at 0.
     */
    private int fileSize = 0;
    private APP_down app_down;
    /**
     * startService keeps the service alive apart from this binding. The binder arrives later
     * through the connection, so taps made before onServiceConnected do not start a download. The
     * storage permission is asked for only when it is missing, with request code 1.
     */
    public Hots_adapter(List<Computer_new_bean.HotBean> hotBeanList, Context mcontent) {
        this.hotBeanList = hotBeanList;
        this.mcontent = mcontent;
        Intent startIntent = new Intent(mcontent, DownloadService.class);
        mcontent.startService(startIntent);
        mcontent.bindService(startIntent, connection, Context.BIND_AUTO_CREATE);
        if (ContextCompat.checkSelfPermission(mcontent, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mcontent, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public int getCount() {
        // The first six entries are skipped, so the list must hold at least six or the count is
        // negative. With ten entries, four rows show, for indexes 6 to 9.
        return hotBeanList.size()-6;
    }

    /**
     * No item object or id is exposed: every position gives null and 0.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // the first six hot games are shown elsewhere, so this list starts at index 6
        final int customPosition = position+ 6;
        // A new row inflates the hots layout and keeps its views in a holder stored as the tag; a
        // recycled row reuses that holder instead of looking the views up again.
        if (convertView==null){
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.hots,null);
            viewHolder = new ViewHolder();
            viewHolder.item_image=convertView.findViewById(R.id.item_image);
            viewHolder.game_name=convertView.findViewById(R.id.game_name);
            viewHolder.leixing = convertView.findViewById(R.id.leixing);
            viewHolder.two_bian = convertView.findViewById(R.id.two_bian);
            viewHolder.two_computergame = convertView.findViewById(R.id.two_computergame);
            viewHolder.xiazai_computer = convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Each field comes from customPosition, never position, so row 0 shows entry 6. The
        // relative image path is prefixed with Constans.IP.
        Glide.with(mcontent).load(Constans.IP+hotBeanList.get(customPosition).getGame_images()).into(viewHolder.item_image);
        viewHolder.game_name.setText(hotBeanList.get(customPosition).getGame_name());
        viewHolder.leixing.setText(hotBeanList.get(customPosition).getGame_type());
        viewHolder.two_bian.setText(hotBeanList.get(customPosition).getGame_count());
        viewHolder.two_computergame.setText(hotBeanList.get(customPosition).getGame_text());
        // Recycled rows get their label and state reset here, and the holder keeps the row's game,
        // so they don't keep another game's state.
        viewHolder.xiazai_computer.setCurrentText("下载");
        viewHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        viewHolder.game = hotBeanList.get(customPosition).getGame_down();
        // The listener is set anew on each bind and captures customPosition and this holder, so a
        // recycled row acts on the game it now shows.
        final ViewHolder holder = viewHolder;
        viewHolder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here APP_down receives the game id rather than a download address.
                String data_down = hotBeanList.get(customPosition).getGame_id().toString();
                // A new APP_down is created on every tap, before the size check, so it runs even
                // when no download follows.
                app_down = new APP_down(mcontent);
                app_down.down(mcontent,data_down);
                String url = hotBeanList.get(customPosition).getGame_down();
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        // Remains 0 if getsize is interrupted; otherwise it is getsize's result,
                        // which may be -1.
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
                        // onPostExecute runs on the main thread. isok receives the name, relative
                        // image path, size and bare path, and getsp() is checked right after.
                        new_app_down = new New_app_down(mcontent);
                        new_app_down.isok(hotBeanList.get(customPosition).getGame_name(),hotBeanList.get(customPosition).getGame_images(),size,url);
                        // The download proceeds only when New_app_down's getsp() returns true and the
                        // service has connected.
                        if (new_app_down.getsp() && downloadBinder != null){
                            // The callback is set before the start or pause call, so the events
                            // from that call reach this holder.
                            addListener(holder);
                            // A finished button (STATE_FINISH) is ignored.
                            if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL || holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE ){
                                // For example, a row in STATE_PAUSE showing "继续" restarts with
                                // Constans.IP plus the path, the same as from STATE_NORMAL, while
                                // a row in STATE_DOWNLOADING gets pauseDownload.
                                downloadBinder.startDownload(Constans.IP+url);
                            }else if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING){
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
     * Null until the service connects; onServiceDisconnected does not reset it.
     */
    DownloadService.DownloadBinder downloadBinder;
    /**
     * unbindService must be given this same connection object to release the binding.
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
     * Gets the Content-Length on a background thread, waits until that thread has finished, and
     * returns it. It is -1 if the server sends no length.
     */
    public int getsize(String url) throws InterruptedException {
        URL u = null;
        try {
            // openConnection sends no request; the request goes out when getContentLength runs on
            // the reader thread.
            u = new URL( Constans.IP +url);
            URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();

                }
            });
            reader.start();
            // The caller waits on join, so fileSize is set before the return. An interrupt during
            // the wait surfaces as InterruptedException.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }
    /**
     * Called from onPostExecute on the main thread, and each call registers a new callback with
     * the binder.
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
                    holder.xiazai_computer.setCurrentText("下载完成");
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // Clears every "down_info" entry on any successful download, whether or not the
                // row still shows that game; commit writes synchronously.
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info",Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();
            }
            // Failures and cancels leave the button's state unchanged.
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
     * game is the bound row's bare download path, and the callbacks compare it with the value
     * captured in addListener.
     */
    class ViewHolder{
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        DownloadProgressButton xiazai_computer;
        String game;
    }
}
