/*
 * Shows a ranked list of games, where each row has a rank badge, an image, a name, a type, a size,
 * a description and one button that either opens an installed game or downloads it. The button's
 * state comes from three things: whether the package is installed, the shared
 * MainActivity.loadingGameId, and the row bean's isLoading value, where -1 means not started, 1
 * means downloading, and anything else is shown as paused. A click starts or pauses the download
 * through MainActivity.downloadBinder and posts a sticky EventBus list holding one GameInfoEvent.
 * A broadcast receiver for "DownloadTask" stores the reported lengths and progress, then redraws
 * the list. The host must call onUnregisterReceiver once the list is gone.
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

public class RankGameAdapter extends BaseAdapter
{
    private String TAG="HotGameAdapter";
    ///下载参数///
    private int downloadLength;//下载器当前下载的进度
    private int totalLength;//下载器当前下载的总长度
    /**
     * Static, so it is shared by every adapter instance. The receiver writes it, and each click
     * copies it into the GameInfoEvent it posts.
     */
    public static int lastProgress = 0;//上一次下载的进度
    /**
     * Overwritten on every getView call, so it holds the path for the row drawn most recently, not
     * for any particular row.
     */
    private String apk;

    /**
     * Cleared before each post, so the sticky list always carries exactly one event.
     */
    private List<GameInfoEvent> mGameInfoEventList = new ArrayList<>();

    private List<Main_computer_bean.HotBean> hotBeanList;
    private Context context;
    private IntentFilter intentFilter;//广播过滤器
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
    private PackageManager pm;

    public static int mLoadingPosition = -1;//记录正在下载的条目
    
    private DownloadTask mTask;



    /**
     * The list is kept by reference, so changes the caller makes to it appear after notifys. If
     * registration throws, the error is only printed and the adapter keeps working without
     * progress broadcasts.
     */
    public RankGameAdapter(Context context, List<Main_computer_bean.HotBean> hotBeanList)
    {
        this.hotBeanList = hotBeanList;

        this.context = context;

        pm = context.getPackageManager();

        // Registered once per adapter instance, so each instance gets its own copy of every
        // "DownloadTask" broadcast until the host calls onUnregisterReceiver.
        intentFilter = new IntentFilter("DownloadTask");
        try {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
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
        return position;
    }
    /**
     * 检查是否安装了某个应用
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
        Log.i(TAG,"HotGamaAdapter getView-----");
        final String name=hotBeanList.get(position).getGame_name();//游戏名称
        final String gameType=hotBeanList.get(position).getGame_type();//游戏类型
        final String gameId=hotBeanList.get(position).getGame_id();//游戏ID
        String game_text=hotBeanList.get(position).getGame_text();//游戏描述

        String game_type=hotBeanList.get(position).getGame_type();//游戏类型
        String game_count=hotBeanList.get(position).getGame_count();//游戏大小

        String game_down=hotBeanList.get(position).getGame_down();//下载链接
        String game_images=hotBeanList.get(position).getGame_images();//游戏图片

        int progress = hotBeanList.get(position).getDownProgress();
        final int isLoading = hotBeanList.get(position).getIsLoading();

        // Keeps the leading slash, so ".../files/game.apk" gives "/game.apk" and apk becomes
        // ".../mgw//game.apk". A link with no "/" makes lastIndexOf return -1, and substring(-1)
        // throws.
        String fileName = game_down.substring(game_down.lastIndexOf("/"));
        String apkDirPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/mgw/";
        apk = apkDirPath+fileName;

        ViewHolder holder;
        // Inflates only when the list has no recycled view; otherwise the holder cached in the
        // view's tag is reused.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.paihang_one, null);
            holder = new ViewHolder();
            holder.rank_num= (TextView) convertView.findViewById(R.id.paghang_count);//排名
            holder.game_name= (TextView) convertView.findViewById(R.id.game_name);//游戏名称
            holder.item_image= (ImageView) convertView.findViewById(R.id.item_image);//图片
            holder.leixing= (TextView) convertView.findViewById(R.id.leixing);//游戏类型
            holder.two_bian= (TextView) convertView.findViewById(R.id.two_bian);//游戏大小
            holder.xiazai_computer= (DownloadProgressButton) convertView.findViewById(R.id.xiazai_computer);//下载
            holder.two_computergame= (TextView) convertView.findViewById(R.id.two_computergame);//游戏介绍
            holder.ll_goto_details = (LinearLayout) convertView.findViewById(R.id.ll_goto_details);//整条目


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.two_computergame.setText(game_text);
        holder.game_name.setText(name);
        holder.leixing.setText(game_type);
        holder.two_bian.setText(game_count);
        // The image URL is the server prefix Constans.IP joined to the relative path from the
        // bean.
        Glide.with(context).load(Constans.IP+game_images)
                .into(holder.item_image);



        // Positions 0 to 2 get the light blue badge and later ones grey. The text is position+1,
        // so position 4 shows "5".
        if (position  < 3) {
            holder.rank_num.setText(""+(position+1));
            //设置条目背景色
            holder.rank_num.setBackgroundColor(Color.parseColor("#A5D4FC"));

        } else {
            holder.rank_num.setText(""+(position+1));

            //设置条目背景色
            holder.rank_num.setBackgroundColor(Color.parseColor("#cccccc"));

        }

         // Reset first because convertView is recycled and may still show another row's button
         // state and colour.
         holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
         holder.xiazai_computer.setCurrentText("下载");
         holder.xiazai_computer.setTextCoverColor(Color.parseColor("#0ECDAC"));
        // The installed check takes priority: an installed game shows "打开" whatever its isLoading
        // value holds.
        if (isAppInstalled(hotBeanList.get(position).getPackagename())) {
            holder.xiazai_computer.setCurrentText("打开");
            holder.xiazai_computer.setTextCoverColor(Color.parseColor("#FE9900"));
            holder.xiazai_computer.setBackgroundColor(Color.WHITE);
        } else {

            // While no game id is recorded, every uninstalled row shows the plain download button
            // regardless of isLoading. Once one is recorded, isLoading picks the state: -1 gives
            // normal, 1 hands this button to MainActivity.progressListener, and any other value is
            // drawn as paused at the bean's stored progress.
            if (MainActivity.loadingGameId != null){

                if (isLoading == -1) {
                    holder.xiazai_computer.setCurrentText("下载");
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
                } else if (isLoading == 1) {
                    //开始下载--获取实时进度--更新UI
                    MainActivity.progressListener(holder.xiazai_computer);
                } else {
                    holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_PAUSE);
                    holder.xiazai_computer.setProgressText("",progress);
                    holder.xiazai_computer.setCurrentText("继续");
                }
            }else {
                holder.xiazai_computer.setCurrentText("下载");
                holder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_NORMAL);
            }
        }


        // Final copy so the anonymous click listener can reach this row's button.
        final ViewHolder finalHolder = holder;
        holder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position, isLoading and the string fields were captured when the row was bound.
                // A click acts on those values until the row is redrawn.
                if (isAppInstalled(hotBeanList.get(position).getPackagename())) {
                    //  打开游戏
                    Intent intent = pm.getLaunchIntentForPackage(hotBeanList.get(position).getPackagename());
                    context.startActivity(intent);
                } else  {

                    // The first click on an uninstalled row claims the single download slot with
                    // its game id. A later click on a row with a different id hits the toast
                    // branch instead.
                    if (MainActivity.loadingGameId == null){
                        MainActivity.loadingGameId = hotBeanList.get(position).getGame_id();
                    }
                    if (MainActivity.loadingGameId.equals(hotBeanList.get(position).getGame_id())) {
                     Log.d(TAG,"可操作按钮");
                        // isLoading 2 (paused) or -1 (not started) starts or resumes, 1 pauses,
                        // and any other value does nothing.
                        if (isLoading == 2 || isLoading == -1) {
                            //下载
                            if (isLoading == -1){
                                Log.d(TAG,"初始化了按钮！！");
                                // A fresh download shows STATE_DOWNLOADING at 0 progress before the service
                                // reports any.
                                finalHolder.xiazai_computer.setState(DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
                                finalHolder.xiazai_computer.setProgressText("",0);
                            }
                            Log.i(TAG,"HotGameAdapter 开始下载");
                            // Carries state 1 and the last broadcast progress. Being sticky, it
                            // also reaches EventBus subscribers that register after the post.
                            GameInfoEvent gameInfoEvent = new GameInfoEvent(gameId, lastProgress, 1, name, game_images, game_down, game_count, game_text,gameType);
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(gameInfoEvent);
                            EventBus.getDefault().postSticky(mGameInfoEventList);

                            //开始下载--获取实时进度--更新UI
                            MainActivity.progressListener(finalHolder.xiazai_computer);
                            //点击开始下载
                            MainActivity.downloadBinder.startDownload(Constans.IP + game_down);

                        } else if (isLoading == 1) {
                            //暂停
                            MainActivity.downloadBinder.pauseDownload();
                            // Same payload as the start event, but with state 2 after the binder
                            // has been told to pause.
                            GameInfoEvent gameInfoEvent = new GameInfoEvent(gameId, lastProgress, 2, name, game_images, game_down, game_count, game_text,gameType);
                            mGameInfoEventList.clear();
                            mGameInfoEventList.add(gameInfoEvent);
                            EventBus.getDefault().postSticky(mGameInfoEventList);
                        }

                    }else {
                        Utiltoast.showToast(context,"有任务正在下载,请稍等!");
                    }

                }
            }
        });

        // 点击条目跳转游戏详情页
        holder.ll_goto_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  跳转游戏详情页


            String data=hotBeanList.get(position).getGame_id();
                // The details screen receives the row's game id under the "game_id" extra.
                Intent intent = new Intent(context, All_data_computer.class);
                intent.putExtra("game_id", data);
                context.startActivity(intent);

            }
        });
        return convertView;
    }
    /**
     * The receiver calls this so visible rows are rebuilt and reread each bean's progress and
     * isLoading.
     */
    public void notifys(){
        notifyDataSetChanged();

    }

    /**
     * 移除注册广播, once the host's list goes away. Later calls do nothing.
     */
    public void onUnregisterReceiver() {
        // Nulling the field is what makes repeat calls skip unregisterReceiver, which would
        // otherwise be called with a receiver no longer registered.
        if (myBroadcastReceiver != null) {
            context.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }
    static class ViewHolder {
        TextView rank_num;//排名
        TextView game_name;//游戏名称
        ImageView item_image;//游戏图片
        TextView leixing;//游戏类型
        TextView two_bian;//游戏大小
        DownloadProgressButton xiazai_computer;//下载
        TextView two_computergame;//游戏介绍

        LinearLayout ll_goto_details;//整体条目
    }
    /**
     * Runs on every "DownloadTask" broadcast. Missing extras default to 0, and the long lengths
     * are cast to int, so values above Integer.MAX_VALUE wrap. getView reads the bean's progress,
     * not these fields. Only lastProgress feeds into the next posted event.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            downloadLength = (int) intent.getLongExtra("DownloadTask_Length", 0);//当前下载多少
            totalLength = (int) intent.getLongExtra("DownloadTask_TotalLength", 0);//总大小
            lastProgress = intent.getIntExtra("DownloadTask_Progress", 0);//当前下载进度

            notifys();
          
        }
    }

}
