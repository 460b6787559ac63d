/*
 * Binds a list of hot games to tiles with an image, a name and a download button, and runs one
 * download at a time through MainActivity's static loadingGameId, downloadBinder and
 * progressListener. A receiver registered for the "DownloadTask" action copies the latest progress
 * into the static lastProgress and rebinds every tile. Clicking the button opens an installed
 * game, starts or resumes a download, or pauses it, and posts sticky EventBus events with the new
 * state; clicking the tile opens the game's detail screen. The constructor registers the receiver
 * on the given context, so the host calls onUnregisterReceiver when finished.
 */
package com.example.administrator.mymuguapplication.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.event.LoadButtonEvent;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.Holder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private String TAG = "RecycleViewAdapter";
    private List<Main_computer_bean.HotBean> hotBeanList;
    /**
     * A single reused list that is cleared and refilled before each sticky post, so every post
     * carries exactly one GameInfoEvent.
     */
    private List<GameInfoEvent> mGameInfoEventList = new ArrayList<>();
    private PackageManager pm;
    /**
     * Overwritten on each bind with the file path of the most recently bound tile, so it is not
     * kept per row.
     */
    private String apk;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    private int downloadLength, totalLength;
    /**
     * Static, so every adapter instance shares them; lastProgress is reset to 0 when a fresh
     * download starts and is otherwise set from broadcasts.
     */
    public static int mLoadingPosition = -1, lastProgress = 0;


    public RecycleViewAdapter(Context context, List<Main_computer_bean.HotBean> hotBeanList) {
        this.hotBeanList = hotBeanList;
        this.context = context;
        pm = this.context.getPackageManager();

        intentFilter = new IntentFilter("DownloadTask");
        try {
            // A failed registration is only logged; the adapter still binds, but tiles then get no
            // progress updates.
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, " hotBeanList---->" + hotBeanList);
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout parameters from XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_test, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final String name = hotBeanList.get(position).getGame_name();
        final String gameType = hotBeanList.get(position).getGame_type();
        final String gameId = hotBeanList.get(position).getGame_id();
        final String game_text = hotBeanList.get(position).getGame_text();

        final String game_count = hotBeanList.get(position).getGame_count();
        final String game_down = hotBeanList.get(position).getGame_down();
        final String game_images = hotBeanList.get(position).getGame_images();

        // Progress saved on the bean; paused tiles show this value, while a running download shows
        // the shared lastProgress.
        final int progress = hotBeanList.get(position).getDownProgress();
        // -1: not started, 1: downloading, otherwise paused
        final int isLoading = hotBeanList.get(position).getIsLoading();


        // lastIndexOf keeps the slash, so for game_down "/down/x.apk" fileName is "/x.apk"; a
        // game_down with no slash gives substring(-1), which throws.
        String fileName = game_down.substring(game_down.lastIndexOf("/"));


        String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mgw/";
        apk = directory + fileName;

        // The image path is appended to IP, so it is taken as relative to the server base.
        Glide.with(context).load(Constans.IP + game_images).into(holder.mRecNewgameRecycleImag);

        holder.mRecNewgameRecycleName.setText(name);
        // A recycled tile keeps the last game's colour and state, so both are reset with the label.
        holder.mRecNewgameRecycleBt.setCurrentText("下载");
        holder.mRecNewgameRecycleBt.setTextCoverColor(Color.parseColor("#0ECDAC"));
        holder.mRecNewgameRecycleBt.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);

        final Holder finalHolder = holder;

        // Installed games take precedence: the button shows the open label whatever the download
        // state on the bean.
        if (isAppInstalled(hotBeanList.get(position).getPackagename())) {
            holder.mRecNewgameRecycleBt.setCurrentText("打开");
            holder.mRecNewgameRecycleBt.setTextCoverColor(Color.parseColor("#FE9900"));
            holder.mRecNewgameRecycleBt.setBackgroundColor(Color.WHITE);
        } else if (MainActivity.loadingGameId != null) {
            if (isLoading == -1) {
                holder.mRecNewgameRecycleBt.setCurrentText("下载");
                holder.mRecNewgameRecycleBt.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            } else if (isLoading == 1) {
                holder.mRecNewgameRecycleBt.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                // A running download shows the live value from the latest broadcast rather than
                // the bean's saved progress.
                holder.mRecNewgameRecycleBt.setProgressText("", lastProgress);
            } else {
                holder.mRecNewgameRecycleBt.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                holder.mRecNewgameRecycleBt.setProgressText("", progress);
                holder.mRecNewgameRecycleBt.setCurrentText("继续");
            }
        }

        // position and isLoading are captured when the tile is bound, so a click acts on the state
        // the tile showed at its last bind.
        holder.mRecNewgameRecycleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAppInstalled(hotBeanList.get(position).getPackagename())) {
                    Intent intent = pm.getLaunchIntentForPackage(hotBeanList.get(position).getPackagename());
                    context.startActivity(intent);
                } else {
                    // Claims the single download slot for this game if none is held, and posts
                    // this tile's button as a sticky LoadButtonEvent.
                    if (MainActivity.loadingGameId == null) {
                        MainActivity.loadingGameId = hotBeanList.get(position).getGame_id();

                        EventBus.getDefault().postSticky(new LoadButtonEvent(finalHolder.mRecNewgameRecycleBt));
                    }

                    // Only the game that holds the slot may start, resume or pause; any other game
                    // just gets a wait toast.
                    if (MainActivity.loadingGameId.equals(hotBeanList.get(position).getGame_id())) {
                        // Trace: a game never started has isLoading -1, so lastProgress becomes 0,
                        // the button switches to downloading at 0, an event with state 1 is posted
                        // and the download of IP plus game_down begins; state 2 resumes from the
                        // current lastProgress instead.
                        if (isLoading == 2 || isLoading == -1) {
                            if (isLoading == -1) {
                                lastProgress = 0;
                                finalHolder.mRecNewgameRecycleBt.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                                finalHolder.mRecNewgameRecycleBt.setProgressText("", 0.0f);
                            }

                            GameInfoEvent gameInfoEvent = new GameInfoEvent(gameId, lastProgress, 1, name, game_images, game_down, game_count, game_text, gameType);
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(gameInfoEvent);
                            EventBus.getDefault().postSticky(mGameInfoEventList);

                            MainActivity.progressListener(finalHolder.mRecNewgameRecycleBt);
                            MainActivity.downloadBinder.startDownload(Constans.IP + game_down);
                        } else if (isLoading == 1) {
                            MainActivity.downloadBinder.pauseDownload();
                            GameInfoEvent gameInfoEvent = new GameInfoEvent(gameId, lastProgress, 2, name, game_images, game_down, game_count, game_text, gameType);
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(gameInfoEvent);
                            EventBus.getDefault().postSticky(mGameInfoEventList);
                        }
                    } else {
                        Utiltoast.showToast(context, "有任务正在下载,请稍等!");
                    }
                }
            }
        });
        // Tapping the tile itself opens the detail screen whether or not the game is installed or
        // downloading.
        holder.mRecNewgameRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data = hotBeanList.get(position).getGame_id();
                Intent intent = new Intent(context, All_data_computer.class);
                intent.putExtra("game_id", data);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {

        // Counts the caller's own list, which the constructor keeps by reference rather than
        // copying.
        return hotBeanList.size();

    }

    /**
     * Called by the receiver to rebind every tile after each progress broadcast.
     */
    public void notifys() {
        this.notifyDataSetChanged();
    }

    /**
     * 移除注册广播, once the host's list goes away. Later calls do nothing.
     */
    public void onUnregisterReceiver() {
        if (myBroadcastReceiver != null) {
            context.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    /**
     * Caches the tile's four views, looked up once each time an item layout is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private ImageView mRecNewgameRecycleImag;
        private TextView mRecNewgameRecycleName;
        public DownloadProgressButton mRecNewgameRecycleBt;
        private LinearLayout mRecNewgameRecycle;

        public Holder(View itemView) {
            super(itemView);
            mRecNewgameRecycleImag = (ImageView) itemView.findViewById(R.id.rec_newgame_recycle_imag);
            mRecNewgameRecycleName = (TextView) itemView.findViewById(R.id.rec_newgame_recycle_name);
            mRecNewgameRecycleBt = (DownloadProgressButton) itemView.findViewById(R.id.rec_newgame_recycle_bt);
            mRecNewgameRecycle = (LinearLayout) itemView.findViewById(R.id.rec_newgame_recycle);
        }
    }

    /**
     * Handles each "DownloadTask" broadcast: missing extras read as 0, the long lengths are
     * narrowed to int, so values of 2^31 and above wrap, and every tile is then rebound so a
     * downloading button moves forward.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadLength = (int) intent.getLongExtra("DownloadTask_Length", 0);
            totalLength = (int) intent.getLongExtra("DownloadTask_TotalLength", 0);
            lastProgress = intent.getIntExtra("DownloadTask_Progress", 0);
            notifys();
        }
    }

    /**
     * Asks PackageManager for the package and treats NameNotFoundException as not installed; it
     * uses its own local lookup rather than the pm field.
     */
    public boolean isAppInstalled(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
