/*
 * Shows the download list in a RecyclerView and controls a bound DownloadService. The constructor
 * starts and binds the service, asks for storage write permission and registers a receiver for
 * "DownloadTask" broadcasts. The receiver writes speed and size into mHolder, the holder bound
 * most recently, stores the progress in the static lastProgress and redraws the list. Tapping a
 * row's button toggles that game between downloading and paused. It replaces the list entry with a
 * copy in the other state, posts the list and a CancelLoadEvent as sticky EventBus events, and
 * tells the binder to pause or start. The binder's callbacks also act on mHolder.
 * onUnregisterReceiver must be called before the activity is destroyed.
 */
package com.example.administrator.mymuguapplication.adapter.xiazai;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.xiazai.Xiazai;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.event.CancelLoadEvent;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.RecycleViewAdapter;
import com.example.administrator.mymuguapplication.util.down_dialog.FileUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Down_adapter extends RecyclerView.Adapter<Down_adapter.MyViewHolder> implements View.OnClickListener {
    private String TAG = "Down_adapter";
    private List<GameInfoEvent> mGameInfoList;
    /**
     * Static, so all instances share it. The receiver sets it, binding shows it for a loading row,
     * and a toggle saves it into the replacement entry.
     */
    public static int lastProgress = 0;
    private Activity mcontent;
    /**
     * Never assigned, so the service intent always carries a null "gameId" extra.
     */
    private String gameId = null;
    /**
     * The receiver and the service callbacks write to this holder only.
     */
    private MyViewHolder mHolder;
    private DownloadService.DownloadBinder downloadBinder;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Has no cases, so the message 1 sent from onSuccess changes nothing on screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            }
            return false;
        }
    });

    /**
     *  自定义广播接收器
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //下载状态

            int loadLength = (int) intent.getLongExtra("DownloadTask_Length", 0);
            // Missing extras read as 0, which FileUtil then formats for display.
            int totalLength = (int) intent.getLongExtra("DownloadTask_TotalLength", 0);
            int speed = (int)intent.getLongExtra("DownloadTask_Speed", 0);

            // Before any visible row is bound, the texts are skipped but the progress is still
            // recorded below.
            if(mHolder != null &&  mHolder.mDownloadGameSpeed != null){
                mHolder.mDownloadGameSpeed.setText(FileUtil.FormatFileSpeed(speed));
                mHolder.mDownloadGameSize.setText(FileUtil.FormatFileSize(loadLength)+"/"+FileUtil.FormatFileSize(totalLength));
            }
            lastProgress = intent.getIntExtra("DownloadTask_Progress",0);
            // A full redraw lets onBindViewHolder push the new lastProgress into the loading row's
            // button.
            notifys();
        }
    }

    /**
     * 此方法为了刷新界面
     */
    public void notifys(){
        notifyDataSetChanged();
    }

    /**
     * 移除注册广播
     */
    public void onUnregisterReceiver(){
        // intentFilter is set in the constructor, so after construction this check always passes.
        if(intentFilter != null){
            mcontent.unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * Holds one download row's views; the delete text cancels the current download.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mDownloadGameImag;
        private TextView mDownloadGameName;
        private TextView mDownloadGameSize;
        private TextView mDownloadGameSpeed;
        private DownloadProgressButton mDownloadGameButton;
        private TextView mDownloadGameDelete;
        private LinearLayout mLinearLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            mDownloadGameImag = (ImageView) itemView.findViewById(R.id.download_game_imag);
            mDownloadGameName = (TextView) itemView.findViewById(R.id.download_game_name);
            mDownloadGameSize = (TextView)  itemView.findViewById(R.id.download_game_size);
            mDownloadGameSpeed = (TextView) itemView.findViewById(R.id.download_game_speed);
            mDownloadGameButton = (DownloadProgressButton) itemView.findViewById(R.id.download_game_install);
            mDownloadGameDelete = (TextView) itemView.findViewById(R.id.download_game_delete);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.mLinearLayout);
            mDownloadGameDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works only after the service is bound. It also resets the shared progress
                    // held by HotGameAdapter and RecycleViewAdapter.
                    downloadBinder.cancelDownload();
                    HotGameAdapter.lastProgress = 0;
                    RecycleViewAdapter.lastProgress = 0;
                }
            });
        }

    }

    public Down_adapter(Activity mcontent, List<GameInfoEvent> gameInfoEventList) {
        mGameInfoList = gameInfoEventList;
        this.mcontent = mcontent;

        // The service is both started and bound, so it keeps running after this adapter unbinds.
        Intent intent = new Intent(mcontent, DownloadService.class);
        intent.putExtra("gameId",gameId);
        mcontent.startService(intent);
        mcontent.bindService(intent,connection,Context.BIND_AUTO_CREATE);

        // The request is asynchronous; the constructor goes on at once with request code 1 and
        // does not wait for the answer.
        if(ContextCompat.checkSelfPermission(mcontent, Manifest.permission.
                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(mcontent,new String[]{Manifest.permission.
                    WRITE_EXTERNAL_STORAGE},1);

        //注册广播
        intentFilter =new IntentFilter("DownloadTask");
        myBroadcastReceiver = new MyBroadcastReceiver();
        mcontent.registerReceiver(myBroadcastReceiver,intentFilter);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the root layout params of the downs layout.
        View view = LayoutInflater.from(mcontent).inflate(R.layout.downs,null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the service is bound, and the switch has no cases.
        if(downloadBinder == null){
            return;
        }
        switch (v.getId()){

        }
    }
    /**
     * Stores the binder when the service connects and installs callbacks that change the button on
     * mHolder.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder)service;
            downloadBinder.setDownloadCallback(new DownloadService.DownloadCallback() {
                @Override
                public void onStart() {
                    mHolder.mDownloadGameButton.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess() {
                    // On success the button shows finished, the "down_info" preferences are wiped
                    // and the list is redrawn.
                    mHolder.mDownloadGameButton.setState(DownloadProgressButton.DownloadState.STATE_FINISH);
                    handler.sendEmptyMessage(1);
                    SharedPreferences sp_wai = mcontent.getSharedPreferences("down_info", Context.MODE_PRIVATE);
                    sp_wai.edit().clear().commit();
                    notifyDataSetChanged();
                }

                @Override
                public void onPaused() {
                    // A paused download shows "继续" (continue) on the button.
                    mHolder.mDownloadGameButton.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    mHolder.mDownloadGameButton.setCurrentText("继续");
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onCanceled() {

                }
            });
        }
    };
    // 下载状态
    public static final int PAUSE = 2;
    public static final int DOWNING = 1;
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GameInfoEvent gameInfoEvent = mGameInfoList.get(position);
        // A row shows only when its game has a name and Xiazai.isLoadSuccess is false; otherwise
        // its layout is hidden but the row stays in the list.
        if(gameInfoEvent.gameName != null && !(Xiazai.isLoadSuccess)) {
                holder.mDownloadGameName.setText(gameInfoEvent.gameName);
                Glide.with(mcontent).load(Constans.IP + gameInfoEvent.gameImg).into(holder.mDownloadGameImag);
                holder.mLinearLayout.setVisibility(View.VISIBLE);
                // A paused entry shows its saved downProgress; a loading entry shows the live
                // shared lastProgress.
                if (gameInfoEvent.isLoading != 1) {
                    holder.mDownloadGameButton.setState(PAUSE);
                    holder.mDownloadGameButton.setProgressText("", gameInfoEvent.downProgress);
                    holder.mDownloadGameButton.setCurrentText("继续");
                } else {
                    holder.mDownloadGameButton.setState(DOWNING);
                    holder.mDownloadGameButton.setProgressText("", lastProgress);
                }
                holder.mDownloadGameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walking backwards keeps unvisited indexes fixed during removal and drops
                        // every entry with this gameId. For example, [A,B,A] with A tapped: i=2
                        // removes A, i=1 keeps B, i=0 removes A, leaving [B].
                        for (int i= mGameInfoList.size()-1;i>=0 ;i--){
                            GameInfoEvent  gameInfoEvent_test = mGameInfoList.get(i) ;
                            if(gameInfoEvent_test.gameId.equals(gameInfoEvent.gameId)){
                                mGameInfoList.remove(i) ;
                            }
                        }
                        // Branches on the state captured when the row was bound, not on the list
                        // just edited.
                        if (gameInfoEvent.isLoading == 1) {
                            downloadBinder.pauseDownload();
                            //创建 游戏并发送
                            EventBus.getDefault().removeAllStickyEvents();
                            // The replacement entry carries the current lastProgress and state 2
                            // and is appended, so the row moves to the end.
                            GameInfoEvent gameInfoEvent1 = new GameInfoEvent(gameInfoEvent.gameId, lastProgress, 2, gameInfoEvent.gameName,
                                    gameInfoEvent.gameImg, gameInfoEvent.gameurl, gameInfoEvent.gameDownFrequency,
                                    gameInfoEvent.gameDes,gameInfoEvent.gameType);
                            mGameInfoList.add(gameInfoEvent1);
                            // The list object itself is posted sticky, so later subscribers
                            // receive this same mutable list.
                            EventBus.getDefault().postSticky(mGameInfoList);
                            EventBus.getDefault().postSticky(new CancelLoadEvent(gameInfoEvent.gameId, false, 2));
                        } else {
                            EventBus.getDefault().removeAllStickyEvents();
                            GameInfoEvent gameInfoEvent1 = new GameInfoEvent(gameInfoEvent.gameId, lastProgress, 1, gameInfoEvent.gameName,
                                    gameInfoEvent.gameImg, gameInfoEvent.gameurl, gameInfoEvent.gameDownFrequency,
                                    gameInfoEvent.gameDes,gameInfoEvent.gameType);
                            mGameInfoList.add(gameInfoEvent1);
                            EventBus.getDefault().postSticky(mGameInfoList);
                            // The download URL is Constans.IP followed by the game's relative
                            // path.
                            downloadBinder.startDownload(Constans.IP + gameInfoEvent.gameurl);
                            EventBus.getDefault().postSticky(new CancelLoadEvent(gameInfoEvent.gameId, false, 2));

                        }
                    }
                });
                // Set for each visible row that is bound, so the last one bound receives the
                // broadcast and callback updates.
                mHolder = holder;
            }else {
                holder.mLinearLayout.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero items.
        return (mGameInfoList == null || mGameInfoList.size() == 0) ? 0 : mGameInfoList.size();
    }

}
