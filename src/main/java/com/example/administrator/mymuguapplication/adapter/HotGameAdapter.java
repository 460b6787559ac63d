/*
 * List adapter for "hot" game rows, each with a name, icon, type, counts, a download/open button
 * and a tappable area that opens the game's detail screen. Only one download runs at a time,
 * coordinated through static state in MainActivity: loadingGameId claims the slot, and
 * downloadBinder and progressListener drive the transfer. Button taps post a one-element list of
 * GameInfoEvent as a sticky EventBus event, with status 1 for downloading and 2 for paused. A
 * broadcast receiver stores the latest progress in the static lastProgress and redraws the list,
 * and getView rebuilds each button from the bean's isLoading flag and that progress.
 */
package com.example.administrator.mymuguapplication.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.task.DownloadTask;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotGameAdapter extends BaseAdapter {

    private String TAG = "HotGameAdapter";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;
    private PackageManager pm;
    private List<Main_computer_bean.HotBean> hotBeanList;
    private Context context;
    /**
     * Static, so it is shared by every adapter instance.
     */
    public static int mLoadingPosition = -1;

    /**
     * Static and shared: every row drawn in the downloading or paused state shows this one value,
     * set by the receiver or reset to 0 when a fresh download starts.
     */
    public static int lastProgress = 0;
    private DownloadTask mTask;
    /**
     * Cleared before each post, so the sticky event always carries exactly one entry.
     */
    private List<GameInfoEvent> mGameInfoEventList = new ArrayList<>();
    private String apk;

    public HotGameAdapter(Context context, List<Main_computer_bean.HotBean> hotBeanList) {
        this.hotBeanList = hotBeanList;
        this.context = context;
        //注册广播接收者，来接受下载的进度更新UI
        pm = context.getPackageManager();
        // Only intents whose action is exactly "DownloadTask" reach the receiver.
        this.intentFilter = new IntentFilter("DownloadTask");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Every adapter instance registers its own receiver for the "DownloadTask" action on the
        // given context; the host unregisters it through onUnregisterReceiver.
        context.registerReceiver(myBroadcastReceiver, intentFilter);
        Log.i(TAG, "HotGameAdapter: ");
    }

    /**
     * 更新UI
     */
    public void notifys() {
        notifyDataSetChanged();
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

    @Override
    public int getCount() {
        return hotBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return hotBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        String name = hotBeanList.get(position).getGame_name();
        String gameType = hotBeanList.get(position).getGame_type();

        final String gameId = hotBeanList.get(position).getGame_id();
        String game_text = hotBeanList.get(position).getGame_text();
        String game_type = hotBeanList.get(position).getGame_type();
        String game_count = hotBeanList.get(position).getGame_count();

        final String game_down = hotBeanList.get(position).getGame_down();
        String game_images = hotBeanList.get(position).getGame_images();
        // isLoading is read from the bean: -1 means not yet tapped, 1 means downloading, and any
        // other value is drawn as paused.
        final int isLoading = hotBeanList.get(position).getIsLoading();
        // game_down must contain a "/", or lastIndexOf returns -1 and substring throws; the kept
        // part starts with the slash, so "files/a.apk" gives apk_position "/a.apk".
        String apk_position = game_down.substring(game_down.lastIndexOf("/"));
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        apk = sdcard + "/mgw/" + apk_position;

        final ViewHolder holder;
        // Standard view-holder reuse: views are looked up once per inflated row and cached in its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hot_game, null);
            holder = new ViewHolder();
            holder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.leixing = (TextView) convertView.findViewById(R.id.leixing);
            holder.two_bian = (TextView) convertView.findViewById(R.id.two_bian);
            holder.xiazai_computer = (DownloadProgressButton) convertView.findViewById(R.id.xiazai_computer);
            holder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            holder.tuijian_one_xiang_one = (LinearLayout) convertView.findViewById(R.id.tuijian_one_xiang_one);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.two_computergame.setText(game_text);
        holder.game_name.setText(name);
        holder.leixing.setText(game_type);
        holder.two_bian.setText(game_count);
        Glide.with(context).load(Constans.IP + game_images).into(holder.item_image);

        // A recycled row keeps the last game's colour and state, so both start as a download's.
        holder.xiazai_computer.setTextCoverColor(Color.parseColor("#0ECDAC"));
        holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
        // An installed package wins over any download state, and the button becomes an open
        // button.
        if (this.isAppInstalled(hotBeanList.get(position).getPackagename())) {
            holder.xiazai_computer.setCurrentText("打开");
            holder.xiazai_computer.setTextCoverColor(Color.parseColor("#FE9900"));
            holder.xiazai_computer.setBackgroundColor(Color.WHITE);
        } else {
            // With no download claimed anywhere, every row shows the plain download state whatever
            // its bean says.
            if (MainActivity.loadingGameId != null) {
                if (isLoading == -1) {//代表没点击
                    holder.xiazai_computer.setCurrentText("下载");
                    holder.xiazai_computer.setTextCoverColor(Color.parseColor("#0ECDAC"));
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                } else if (isLoading == 1) {//代表下载
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                    holder.xiazai_computer.setProgressText("", lastProgress);
                } else {//代表暂停
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    holder.xiazai_computer.setProgressText("", lastProgress);
                    holder.xiazai_computer.setCurrentText("继续");
                }
            } else {
                holder.xiazai_computer.setCurrentText("下载");
                holder.xiazai_computer.setTextCoverColor(Color.parseColor("#0ECDAC"));
                holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            }
        }
        holder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HotGameAdapter.this.isAppInstalled(hotBeanList.get(position).getPackagename())) {
                    Intent intent = pm.getLaunchIntentForPackage(hotBeanList.get(position).getPackagename());
                    context.startActivity(intent);
                } else {
                    // The first tap on any uninstalled game claims the single download slot for
                    // that game; the slot is not released in this class.
                    if (MainActivity.loadingGameId == null) MainActivity.loadingGameId = hotBeanList.get(position).getGame_id();
                    //当前点击的游戏id和正在下载的id一致
                    if (MainActivity.loadingGameId.equals(hotBeanList.get(position).getGame_id())) {
                        // Value 2 means paused and -1 means untouched; both start or resume the
                        // download. Only -1 resets the shared progress to 0, so a resume keeps
                        // lastProgress.
                        if (isLoading == 2 || isLoading == -1) {//点击开始下载
                            holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                            if (isLoading == -1) {
                                lastProgress = 0;
                                holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                                holder.xiazai_computer.setProgressText("", 0);
                            } //更新数据
                            GameInfoEvent gameInfoEvent = new GameInfoEvent(gameId, lastProgress,
                                    1, name, game_images, game_down, game_count, game_text, gameType);
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(gameInfoEvent);
                            //发送数据
                            EventBus.getDefault().postSticky(mGameInfoEventList);
                            // Points MainActivity's progress updates at this row's button before
                            // the download starts.
                            MainActivity.progressListener(holder.xiazai_computer);
                            // The download URL is game_down resolved against Constans.IP.
                            MainActivity.downloadBinder.startDownload(Constans.IP+game_down);
                        } else if (isLoading == 1) {//代表下载
                            //点击暂停
                            MainActivity.downloadBinder.pauseDownload();
                            // Pausing republishes the game with status 2 and the progress reached
                            // so far; isLoading values other than -1, 1 and 2 fall through with no
                            // action.
                            GameInfoEvent gameInfoEvent = new GameInfoEvent(gameId, lastProgress,
                                    2, name, game_images, game_down, game_count, game_text, gameType);
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(gameInfoEvent);
                            //发送数据
                            EventBus.getDefault().postSticky(mGameInfoEventList);
                        }
                    } else {
                        // Another game holds the download slot, so the tap only shows a "please
                        // wait" toast.
                        Utiltoast.showToast(context,"有任务正在下载,请稍等!");
                    }
                }
            }
        });

        holder.tuijian_one_xiang_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the game's id to the detail activity under the "game_id" key.
                String data = hotBeanList.get(position).getGame_id();
                Intent intent = new Intent(context, All_data_computer.class);
                intent.putExtra("game_id", data);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress missing from the intent is read as 0; each broadcast redraws all rows so
            // the active button picks up the new value.
            lastProgress = intent.getIntExtra("DownloadTask_Progress", 0);
            notifys();
        }
    }

    static class ViewHolder {
        TextView game_name;
        ImageView item_image;
        TextView leixing;
        TextView two_bian;
        DownloadProgressButton xiazai_computer;
        TextView two_computergame;
        LinearLayout tuijian_one_xiang_one;
    }

}
