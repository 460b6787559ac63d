/*
 * Lists finished-download records as rows showing the installed app's icon, a size, a name, an
 * update button and a delete button. The constructor starts and binds DownloadService, registers a
 * receiver for "DownloadTask" broadcasts and may request storage permission. The connection stores
 * the binder, and the receiver keeps the latest downloaded and total lengths. An update click
 * builds a path under external storage's mgw folder from the URL's last segment, and deletes that
 * file when the two lengths match. It then points the binder's callback at the row through
 * addListener and starts, resumes or pauses according to the button state. The binder must be
 * connected before the first update click, because the handler calls it directly.
 */
package com.example.administrator.mymuguapplication.adapter.down_admin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.xiazai.MyAdapter;
import com.example.administrator.mymuguapplication.bean.DownloadFinishBean;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Download_update extends BaseAdapter {


    private Context mcontent;
    private List<DownloadFinishBean> mlist;
    private PackageManager packageManager = null;
    private List<PackageInfo> mGamePackages = new ArrayList<PackageInfo>();
    /**
     * Last total and downloaded lengths taken from a "DownloadTask" broadcast. They are shared by
     * every row, not kept per game.
     */
    private int totalLength;
    private int downloadLength;
    private String TAG="Xiazai";
    /**
     * Target file of the most recent update click, replaced on every click.
     */
    private File file;

    /**
     * mcontent must be an Activity whenever WRITE_EXTERNAL_STORAGE is not granted, or the cast
     * below throws. startService keeps the service alive independently of any binding; the
     * caller unbinds connection and unregisters receiver when it is done.
     */
    public Download_update(Context mcontent, List<DownloadFinishBean> mlist) {
        this.mcontent = mcontent;
        packageManager = mcontent.getPackageManager();
        this.mlist = mlist;
        Log.e(TAG, "Download_update:mlist"+ mlist);

        Intent intent1 = new Intent(mcontent, DownloadService.class);
        mcontent.startService(intent1);
        mcontent.bindService(intent1, connection, Context.BIND_AUTO_CREATE);
        // Broadcasts with action "DownloadTask" reach MyBroadcastReceiver, which is the only
        // writer of the two length fields.
        mcontent.registerReceiver(receiver, new IntentFilter("DownloadTask"));
        if (ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The request does not block, so the constructor returns before the
            // user answers.
            ActivityCompat.requestPermissions((Activity) mcontent,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    @Override
    public int getCount() {

        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.computer_update, null);
            viewHolder.download_game_name = (TextView) convertView.findViewById(R.id.download_game_name);
            viewHolder.download_game_size = (TextView) convertView.findViewById(R.id.download_game_size);
            viewHolder.download_game_imag = (ImageView) convertView.findViewById(R.id.download_game_imag);
            viewHolder.mDownloadGameUpdate = (DownloadProgressButton) convertView.findViewById(R.id.download_game_update);
            viewHolder.mDownloadGameDelete = (Button) convertView.findViewById(R.id.download_game_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so every field is rebound on each call. The icon is the installed
        // game's.
        viewHolder.download_game_size.setText(mlist.get(position).getSize());
        try {
            // Looks up the icon by package name. If that package is not installed, the exception
            // is caught and a recycled row keeps the icon it last showed.
            viewHolder.download_game_imag.setImageDrawable(packageManager.getApplicationIcon(mlist.get(position).getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        viewHolder.download_game_name.setText(mlist.get(position).getGameName());

            viewHolder.mDownloadGameDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mOnItemDeleteListener must be set through setOnItemDeleteClickListener
                    // before any delete click. It is told the position before the row is removed
                    // from mlist, which is the caller's list.
                    mOnItemDeleteListener.onDeleteClick(position);
                    //删除集合中的数据
                    mlist.remove(position);
                    // Rebinds the rows, so later items shift up by one. For example, deleting
                    // position 1 of three moves the old position 2 to position 1.
                    notifyDataSetChanged();
                }
            });
            // Only the label is reset on each bind, so callbacks that wrote "继续" or "更新完成" are
            // overwritten when the row is rebound.
            viewHolder.mDownloadGameUpdate.setCurrentText("更新");
        final ViewHolder holder =viewHolder;
        viewHolder.mDownloadGameUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = mlist.get(position).getUrl();
                // The substring keeps the leading slash. For example, ".../files/game.apk" gives
                // "/game.apk". A URL without "/" makes lastIndexOf return -1, and substring then
                // throws.
                String substring = url.substring(url.lastIndexOf("/"));
                String s = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mgw/";
                file = new File(s+substring);
                // Both lengths start at 0 and change only via MyBroadcastReceiver, so before any
                // broadcast they are equal and the file is deleted.
                if (downloadLength == totalLength) {
                    file.delete();//如果已经下载过了，删除就得了
                }
                // Replaces the binder's single callback, so service events from now on update this
                // row's button.
                addListener(holder);
                // 0 / 2: start or resume, 1: downloading, pause it
                if (holder.mDownloadGameUpdate.getState() == DownloadProgressButton.DownloadState.STATE_NORMAL
                        || holder.mDownloadGameUpdate.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE) {
                    downloadBinder.startDownload(url);
                } else if (holder.mDownloadGameUpdate.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING) {
                    downloadBinder.pauseDownload();
                }
                // Triggers getView again for visible rows, which resets every update label to
                // "更新".
                notifyDataSetChanged();
                // onProgress passes its value straight to setProgressText, so progress is read on
                // this 0–100 scale.
                holder.mDownloadGameUpdate.setMaxProgress(100);
                mHolder = holder;
            }
        });

        return convertView;
    }
    /**
     * Written only by the update click. It holds the holder of the most recently clicked row.
     */
    private ViewHolder mHolder;
    /**
     * Typed as MyAdapter.onItemDeleteListener, so the setter accepts that interface rather than
     * the nested one declared below.
     */
    private MyAdapter.onItemDeleteListener mOnItemDeleteListener;
    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }

    public void setOnItemDeleteClickListener(MyAdapter.onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
    class ViewHolder {
        private ImageView download_game_imag;
        private TextView download_game_name;
        private TextView download_game_size;
        private DownloadProgressButton mDownloadGameUpdate;
        private Button mDownloadGameDelete;


    }
    /**
     * Null until onServiceConnected runs.
     */
    private DownloadService.DownloadBinder downloadBinder;




    /**
     * STATE_FINISH, set here when a download ends, matches neither branch of the click handler,
     * so it neither starts nor pauses.
     */
    private void addListener(final ViewHolder viewHolder) {
        downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                viewHolder.mDownloadGameUpdate.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            }

            @Override
            public void onProgress(int progress) {
                // Every progress event sets STATE_DOWNLOADING, so the next click on this button
                // takes the pause branch.
                viewHolder.mDownloadGameUpdate.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                viewHolder.mDownloadGameUpdate.setProgressText("", progress);
            }

            @Override
            public void onSuccess() {

                viewHolder.mDownloadGameUpdate.setCurrentText("更新完成");
                viewHolder.mDownloadGameUpdate.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onPaused() {
                // STATE_PAUSE makes the next click call startDownload again to resume.
                viewHolder.mDownloadGameUpdate.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                viewHolder.mDownloadGameUpdate.setCurrentText("继续");
            }

            @Override
            public void onCanceled() {

            }
        });
    }


    public BroadcastReceiver receiver = new MyBroadcastReceiver();

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. The long is cast to int, so a length above
            // Integer.MAX_VALUE wraps; for example, 3,000,000,000 becomes a negative number.
            downloadLength = (int) intent.getLongExtra("DownloadTask_Length", 0);
            totalLength = (int) intent.getLongExtra("DownloadTask_TotalLength", 0);

        }
    }
    /**
     * downloadBinder is assigned only here, once the constructor's bind completes.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only when DownloadService's onBind returns a DownloadBinder in this
            // process.
            downloadBinder = (DownloadService.DownloadBinder) iBinder;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

}
