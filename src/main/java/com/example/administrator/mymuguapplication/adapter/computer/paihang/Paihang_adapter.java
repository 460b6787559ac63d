/*
 * Lists ranked games in a RecyclerView and lets each row start or pause a download through a bound
 * DownloadService. The constructor starts and binds the service and asks for storage-write
 * permission, and the binding fills downloadBinder later through connection. On a click, a row
 * passes its id to APP_down, reads the file's content length off the main thread with getsize, and
 * saves name, image, size and url through New_app_down. If getsp() is then true and the binder
 * exists, it registers addListener's callback and starts or pauses the download depending on the
 * button state. The callback redraws the button and clears the down_info preferences on success.
 */
package com.example.administrator.mymuguapplication.adapter.computer.paihang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.LinearLayout;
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

public class Paihang_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontent;
    private List<Computer_new_bean.DownBean> downBeanList;
    /**
     * View-type constants; getItemViewType returns currenttype, which starts as ONE, and
     * onCreateViewHolder builds the same holder whatever the type.
     */
    public static final int ONE = 0;
    public static final int TWO = 1;
    private OnItemClickListener clickListener;
    private APP_down app_down;
    private New_app_down new_app_down;
    /**
     * Written by the worker thread in getsize and read after join; one field serves every lookup,
     * so it holds the result of the latest one.
     */
    private int fileSize = 0;


    public Paihang_adapter(Context mcontent, List<Computer_new_bean.DownBean> downBeanList) {
        this.mcontent = mcontent;
        this.downBeanList = downBeanList;

        // Starting the service before binding keeps it running on its own; downloadBinder stays
        // null until onServiceConnected runs, so clicks before then save the entry but start
        // nothing.
        Intent intent = new Intent(mcontent, DownloadService.class);
        mcontent.startService(intent);
        mcontent.bindService(intent, connection, mcontent.BIND_AUTO_CREATE);

        // The cast below needs mcontent to be an Activity whenever the permission is missing;
        // request code 1 identifies the result.
        if (ContextCompat.checkSelfPermission(mcontent,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions((Activity) mcontent,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the paihang_one layout, inflated without a parent.
        View view = LayoutInflater.from(mcontent).inflate(R.layout.paihang_one, null);
        OneViewHolder oneViewHolder = new OneViewHolder(view);
        return oneViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Positions 0, 1 and 2 get a light-blue rank badge and all later rows a grey one; the two
        // branches are otherwise the same.
        if (position < 3) {
            // The rank shown is one-based: position 0 displays "1", position 4 displays "5".
            int a = position+1;
            final OneViewHolder holder = (OneViewHolder) viewHolder;
            holder.paghang_count.setBackgroundColor(Color.parseColor("#A5D4FC"));
            Glide.with(mcontent).load(Constans.IP + downBeanList.get(position).getGame_image()).into(holder.item_image);
            holder.game_name.setText(downBeanList.get(position).getGame_name());
            holder.leixing.setText(downBeanList.get(position).getGame_type());
            holder.paghang_count.setText(a + "");
            holder.two_bian.setText(downBeanList.get(position).getGame_count());
            holder.two_computergame.setText(downBeanList.get(position).getGame_text());
            // Resetting text and state on each bind keeps a recycled holder from showing another
            // row's progress or finished state.
            holder.xiazai_computer.setCurrentText("下载");
            holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            // Recorded so addListener can tell whether this holder still shows the game its
            // download callback belongs to.
            holder.game = downBeanList.get(position).getGame_down();

            holder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                          /*加入下载的条目*/

                          String data_down = downBeanList.get(position).getId().toString();

                          // Runs at once on the click, before the size lookup and before any
                          // download is started.
                          app_down = new APP_down(mcontent);
                          app_down.down(mcontent, data_down);

                    String url = downBeanList.get(position).getGame_down();
                    // doInBackground runs getsize off the main thread, and onPostExecute runs back
                    // on the main thread, so it may touch the button; position is the value
                    // captured at bind time.
                    new AsyncTask<Void, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            int size = 0;
                            try {
                                // Runs on the task's own thread, so the click no longer waits for the size.
                                size = getsize(url);
                            } catch (InterruptedException e) {
                                // On interruption size stays 0, and the entry is still saved with
                                // size 0.
                                e.printStackTrace();
                            }
                            return size;
                        }

                        @Override
                        protected void onPostExecute(Integer size) {
                         /*加入进sp*/
                            new_app_down = new New_app_down(mcontent);
                            // The entry is saved before getsp() is checked, so getsp() sees this
                            // call's result.
                            new_app_down.isok(downBeanList.get(position).getGame_name(),
                                    downBeanList.get(position).getGame_image(), size,
                                    url);

                            // The download is started or paused only when getsp() reports true and the
                            // service has connected.
                            if (new_app_down.getsp() && downloadBinder != null) {
                                addListener(holder);
                                // NORMAL or PAUSE starts the download and DOWNLOADING pauses it;
                                // FINISH does nothing, so a completed row ignores further clicks.
                                if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL
                                        || holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                    // The service gets the full address, e.g. Constans.IP followed
                                    // by the stored relative path.
                                    downloadBinder.startDownload(Constans.IP + url);
                                } else if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                    downloadBinder.pauseDownload();
                                }
                            }
                        }
                    }.execute();
                }
            });
        } else {
            int a = position+1;
            final OneViewHolder holder = (OneViewHolder) viewHolder;
            holder.paghang_count.setBackgroundColor(Color.parseColor("#cccccc"));
            Glide.with(mcontent).load(Constans.IP + downBeanList.get(position).getGame_image()).into(holder.item_image);
            holder.game_name.setText(downBeanList.get(position).getGame_name());
            holder.leixing.setText(downBeanList.get(position).getGame_type());
            holder.paghang_count.setText(a + "");
            holder.two_bian.setText(downBeanList.get(position).getGame_count());
            holder.two_computergame.setText(downBeanList.get(position).getGame_text());
            holder.xiazai_computer.setCurrentText("下载");
            holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            holder.game = downBeanList.get(position).getGame_down();

            holder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        /*加入下载的条目*/
                    String data_down = downBeanList.get(position).getId().toString();
                    app_down = new APP_down(mcontent);
                    app_down.down(mcontent, data_down);

                    String url = downBeanList.get(position).getGame_down();
                    new AsyncTask<Void, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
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
                         /*加入进sp*/
                            new_app_down = new New_app_down(mcontent);
                            new_app_down.isok(downBeanList.get(position).getGame_name(),
                                    downBeanList.get(position).getGame_image(), size,
                                    url);

                            if (new_app_down.getsp() && downloadBinder != null) {
                                addListener(holder);
                                if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL
                                        || holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                    downloadBinder.startDownload(Constans.IP + url);
                                } else if (holder.xiazai_computer.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                    downloadBinder.pauseDownload();
                                }
                            }
                        }
                    }.execute();

                }
            });
        }

    }

    /**
     * Holds the row's views plus game, which is set in onBindViewHolder rather than read from the
     * layout.
     */
    class OneViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout pai_down;
        private ImageView item_image;
        private TextView paghang_count;
        private TextView leixing;
        private TextView two_bian;
        private TextView two_computergame;
        private TextView game_name;
        private DownloadProgressButton xiazai_computer;
        private String game;

        public OneViewHolder(View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.item_image);
            paghang_count = itemView.findViewById(R.id.paghang_count);
            leixing = itemView.findViewById(R.id.leixing);
            two_bian = itemView.findViewById(R.id.two_bian);
            two_computergame = itemView.findViewById(R.id.two_computergame);
            game_name = itemView.findViewById(R.id.game_name);
            xiazai_computer = itemView.findViewById(R.id.xiazai_computer);
        }
    }

    class TwoViewHolder extends RecyclerView.ViewHolder {
        public TwoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the same public currenttype for every position.
     */
    @Override
    public int getItemViewType(int position) {

        return currenttype;
    }

    public int currenttype = ONE;

    @Override
    public int getItemCount() {
        return downBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /*service*/
    DownloadService.DownloadBinder downloadBinder;
    /**
     * The cast requires the service to hand back its DownloadBinder, which holds when it runs in
     * this process.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

    };

    /*获取下载文件大小*/
    public int getsize(String durl) throws InterruptedException {
        // openConnection does not contact the server; getContentLength in the worker thread does,
        // and join makes the caller wait for it. It yields -1 when the response has no length
        // header. On a malformed URL or an IO error the method returns whatever fileSize already
        // held, the last lookup's size or 0.
        try {
            URL url = new URL(Constans.IP + durl);

            final URLConnection conn = url.openConnection();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();
                }
            });
            thread.start();
            // Blocks the calling thread, which here is the AsyncTask's background thread; an
            // interrupt propagates as InterruptedException to doInBackground.
            thread.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Captures the holder's game at registration; each callback compares it with holder.game, so
     * events for one game never redraw a holder rebound to another.
     */
    private void addListener(final OneViewHolder holder) {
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
                // Progress is drawn with empty text, leaving the bar itself to show the value.
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    holder.xiazai_computer.setProgressText("", progress);
                }
            }

            @Override
            public void onSuccess() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setCurrentText("下载完成");
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // Runs even when the holder has moved on; commit writes synchronously and removes
                // every key in down_info, not just this game's.
                String name = "down_info";
                SharedPreferences sp_wai = mcontent.getSharedPreferences(name, mcontent.MODE_PRIVATE);
                sp_wai.edit().clear().commit();

            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onPaused() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    // Paused rows show "继续" and resume on the next click, since STATE_PAUSE starts
                    // the download again.
                    holder.xiazai_computer.setCurrentText("继续");
                }
            }

            @Override
            public void onCanceled() {
            }
        });
    }

}
