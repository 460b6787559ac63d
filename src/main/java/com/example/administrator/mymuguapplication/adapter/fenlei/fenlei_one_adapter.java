/*
 * Shows game category entries in a RecyclerView, each row with an icon, name, type, download
 * count, introduction and a download button. The constructor starts and binds DownloadService and
 * asks for storage permission, so the service binder arrives later through the connection
 * callback. A tap on a row's button calls APP_down with the entry id, then reads the file size on
 * a background task. Back on the main thread New_app_down.isok runs, and if getsp() allows it and
 * the binder is connected, addListener ties the service callback to that row before the binder
 * starts or pauses the download.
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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class fenlei_one_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> datas;
    /**
     * The single view type: getItemViewType returns it, and onCreateViewHolder inflates a holder
     * only for it.
     */
    private static final int JIAOSE = 0;
    private APP_down app_down;
    private New_app_down new_app_down;
    /**
     * Holds the last content length the reader thread in getsize wrote; getsize returns it, so a
     * call whose URL or connection fails returns whatever an earlier call left, 0 at first.
     */
    private int fileSize = 0;
    /**
     * Backs every row: getItemCount returns its size and each bind or click indexes it by
     * position, so it must not be null.
     */
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
    /**
     * Must be an Activity whenever storage permission is not yet granted, because the constructor
     * casts it to call requestPermissions.
     */
    private Context mcontent;

    /**
     * Null until onServiceConnected runs. Until then a download button does nothing.
     */
    DownloadService.DownloadBinder downloadBinder;
    //监听服务是否连接
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binder handed back by DownloadService; every start, pause and callback registration
            // in this adapter goes through it.
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
    };

    public fenlei_one_adapter(Context mcontent, List<Jiaose_all_bean.ClassifyBean> classifyBeanList) {
        this.mcontent = mcontent;
        this.classifyBeanList = classifyBeanList;
        // Starting the service before binding keeps it running as a started service, not only
        // while this adapter's binding lasts.
        Intent intent = new Intent(mcontent, DownloadService.class);
        mcontent.startService(intent);
        mcontent.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Request code 1; the answer goes to the Activity's onRequestPermissionsResult, not to
        // this adapter.
        if (ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions((Activity) mcontent,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public int currenttype = 0;

    /**
     * currenttype starts at 0 and is only ever set to JIAOSE, which is also 0. So every position
     * reports type 0, whatever its game type name.
     */
    @Override
    public int getItemViewType(int position) {
        if ("角色扮演".equals(classifyBeanList.get(position).getGame_type_name())) {
            currenttype = JIAOSE;
        }
        return currenttype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than JIAOSE, and that null is what gets returned.
        Viewholder viewholder = null;
        if (viewType==JIAOSE) {
              // Inflated without a parent, so the item layout's root layout parameters are not
              // applied.
              View view = LayoutInflater.from(mcontent).inflate(R.layout.items, null);
              viewholder = new Viewholder(view);
        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Asks getItemViewType again instead of reading holder.getItemViewType; both give 0 here.
        int itemType = getItemViewType(position);
        if (itemType == JIAOSE) {
            final Viewholder viewholder= (Viewholder) holder;
                // Icon paths are relative: Constans.IP is prefixed, and Glide loads the image into
                // the view asynchronously.
                Glide.with(mcontent).load(Constans.IP+ classifyBeanList.get(position).getIcon()).into(viewholder.item_image);
                viewholder.game_name.setText(classifyBeanList.get(position).getGame_name());
                viewholder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
                viewholder.two_bian.setText(classifyBeanList.get(position).getDow_num());
                viewholder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());
//              为下载按钮设置监听
                // Rows are recycled: the label and state are reset, and the holder keeps the
                // row's game.
                viewholder.xiazai_computer_one.setCurrentText("下载");
                viewholder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                // addListener compares this address with the holder's current one to tell whether
                // the row still shows the same game.
                viewholder.game = classifyBeanList.get(position).getAnd_dow_address();
                viewholder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the bind-time position captured by the listener, so the tap acts on
                        // whatever entry sits at that index when clicked.
                        String data_down = classifyBeanList.get(position).getId().toString();
                        // A new APP_down is made on each tap, and it is called with the entry id
                        // before the file size is fetched.
                        app_down = new APP_down(mcontent);
                        app_down.down(mcontent, data_down);

                        String url = classifyBeanList.get(position).getAnd_dow_address();
                        // Keeps the blocking size lookup off the main thread; onPostExecute then
                        // gets the size back on the main thread, where the button can be changed.
                        new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                int size = 0;
                                // Blocks the calling thread until the size has been read, -1 when the
                                // server sends none, as getsize explains.
                                try {
                                    size = getsize(url);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return size;
                            }

                            @Override
                            protected void onPostExecute(Integer size) {
                                new_app_down = new New_app_down(mcontent);
                                // isok receives the name, relative icon path, the size just read
                                // and the relative download address.
                                new_app_down.isok(classifyBeanList.get(position).getGame_name(), classifyBeanList.get(position).getIcon(), size, url);
                                // The download starts or pauses only when getsp() reports true after isok
                                // has run, and once the service has connected.
                                if (new_app_down.getsp() && downloadBinder != null) {
                                    // Registers the callback for this holder before starting or
                                    // pausing, so the events those calls raise update this row's
                                    // button.
                                    addListener(viewholder);
                                    // 右边的按钮根据状态来进行
                                    if (viewholder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL
                                            || viewholder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                                        downloadBinder.startDownload(Constans.IP + url);
                                    } else if (viewholder.xiazai_computer_one.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                                        downloadBinder.pauseDownload();
                                    }
                                }
                            }
                        }.execute();
                    }
                });

        }

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the adapter does not provide stable ids.
        return 0;
    }

    @Override
    public int getItemCount() {
        return classifyBeanList.size();
    }

    /**
     * Holds one row's views; game is filled in onBindViewHolder each time the row is rebound.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        DownloadProgressButton xiazai_computer_one;
        /**
         * Download address of the entry the row currently shows.
         */
        String game;


        public Viewholder(View itemView) {
            super(itemView);

                item_image = (ImageView) itemView.findViewById(R.id.item_image);
                game_name = (TextView) itemView.findViewById(R.id.game_name);
                leixing = (TextView) itemView.findViewById(R.id.leixing);
                two_bian = (TextView) itemView.findViewById(R.id.two_bian);
                two_computergame = (TextView) itemView.findViewById(R.id.two_computergame);
                xiazai_computer_one = (DownloadProgressButton) itemView.findViewById(R.id.xiazai_computer_one);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clickListener must be set through setOnItemClickListener before any row
                        // is tapped. getAdapterPosition returns RecyclerView.NO_POSITION (-1)
                        // while a row is being removed.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                });
        }
    }
//    设置监听
    private OnItemClickListener clickListener;
//    设置接口回调
    public interface OnItemClickListener{
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClick(int position);
    }
    //    为recyclerview加入监听
    public void setOnItemClickListener(OnItemClickListener click){
        // Only one listener is kept; a later call replaces the earlier one.
        this.clickListener = click;
    }
    /**
     * Opens the connection on the calling thread and reads the content length on a new thread. It
     * then waits for that thread and returns the length. getContentLength gives -1 when the
     * server sends no length.
     */
    public int getsize(final String url) throws InterruptedException {
        try {
            // The address is relative and Constans.IP is prefixed; a malformed result is caught
            // and fileSize is returned as it was.
            URL u = new URL(Constans.IP + url);
            // openConnection does not contact the server; getContentLength in the reader thread
            // makes the connection and reads the headers.
            final URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // join makes getsize wait for the reader, and it also makes the reader's write to
            // fileSize visible to this thread before the return.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Maps service events to button states: onStart 0, onProgress 1 with the percentage, onPaused
     * 2 with the text "继续", onSuccess 3, while the holder still shows the same game. Failure and
     * cancel leave the button as it is.
     */
    private void addListener(final Viewholder holder) {
        // The holder may be recycled for another game: draw only while it shows this one.
        final String game = holder.game;
        // Each row's button sets this callback anew, so events update the holder passed to the
        // most recent addListener call.
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                // Example: a holder bound to address A is rebound to B; game is A, holder.game is
                // B, so the event is ignored.
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }
            }
            @Override
            public void onProgress(int progress) {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    holder.xiazai_computer_one.setProgressText("", progress);
                }
            }
            @Override
            public void onSuccess() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setCurrentText("下载完成");
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                }
                // Runs outside the same-game check: every "down_info" preference is cleared on
                // success even when the row now shows another game.
                SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info", Context.MODE_PRIVATE);
                sp_wai.edit().clear().commit();
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onPaused() {
                if (TextUtils.equals(game, holder.game)) {
                    holder.xiazai_computer_one.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    holder.xiazai_computer_one.setCurrentText("继续");
                }
            }
            @Override
            public void onCanceled() {
            }
        });
    }
}
