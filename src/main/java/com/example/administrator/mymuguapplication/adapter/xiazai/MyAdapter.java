/*
 * Shows finished game downloads in a list, one row per DownloadFinishBean, with the name, size and
 * version from the bean and the icon read from the package file on disk. Each row's action button
 * asks the PackageManager whether the bean's package is installed. If it is, the button launches
 * the app; if not, it passes the file path to AutoInstall. The delete button removes the file and
 * then passes the row position to the listener set through setOnItemDeleteClickListener. That
 * listener must be registered before any delete click.
 */
package com.example.administrator.mymuguapplication.adapter.xiazai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.AutoInstall;
import com.example.administrator.mymuguapplication.bean.DownloadFinishBean;

import java.io.File;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as given. getCount reads its size, and a null list counts as zero
     * rows.
     */
    private List<DownloadFinishBean> GameList;
    private Context mContext;
    /**
     * Fetched once in the constructor. It is used for launch intents and for parsing icons out of
     * package files.
     */
    private PackageManager pm;
    private PackageInfo pkgInfo;
    private String TAG = "Xiazai";
    private onItemDeleteListener mOnItemDeleteListener;

    public MyAdapter(Context mContext, List<DownloadFinishBean> gameList) {
        this.mContext = mContext;
        GameList = gameList;
        pm = mContext.getPackageManager();
    }


    @Override
    public int getCount() {
        return GameList == null ? 0 : GameList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A field rather than a local, so after each getView it holds the holder of the last row
     * bound. The click listeners do not read it; they use the captured position i.
     */
    ViewHolder viewHolder = null;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Rows are recycled. A new row is inflated only when none is offered, using the parent for
        // layout params without attaching to it, and its holder is stored as the view tag for
        // later reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.downs_ok, viewGroup, false);
            viewHolder.mDownloadName = view.findViewById(R.id.download_game_name);
            viewHolder.mButton = view.findViewById(R.id.item_btn);
            viewHolder.mDownloadGameImag = view.findViewById(R.id.download_game_imag);
            viewHolder.mDownloadGameSize = view.findViewById(R.id.download_game_size);
            viewHolder.mDownloadVersion = view.findViewById(R.id.download_game_version);
            viewHolder.mDownloadGameDo = view.findViewById(R.id.download_game_do);
            viewHolder.wode_update = view.findViewById(R.id.wode_update);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mDownloadName.setText(GameList.get(i).getGameName());
        viewHolder.mDownloadGameSize.setText(GameList.get(i).getSize());
        viewHolder.mDownloadVersion.setText(GameList.get(i).getVersion());
        // The icon is parsed from the file on every bind. When the file cannot be parsed, the
        // image is cleared to null.
        Drawable drawable = getApkIcon(GameList.get(i).getFilePath());
        viewHolder.mDownloadGameImag.setImageDrawable(drawable);


            // Text and background are set in both branches because a recycled row may still carry
            // the other state. Installed rows get the open label in accent-coloured text on white
            // with a 1-pixel accent border; others get the install label in white on an accent
            // fill.
            if (isAppInstalled(GameList.get(i).getPackageName())){
                viewHolder.mDownloadGameDo.setText("打开");
                viewHolder.mDownloadGameDo.setTextColor(Color.parseColor("#EF9900"));
                GradientDrawable TextColor;
                TextColor = new GradientDrawable();
                TextColor.setShape(GradientDrawable.RECTANGLE);

                TextColor.setStroke(1, Color.parseColor("#EF9900"));
                TextColor.setColor(Color.WHITE);
                viewHolder.mDownloadGameDo.setBackgroundDrawable(TextColor);

            }else {
                viewHolder.mDownloadGameDo.setText("安装");
                viewHolder.mDownloadGameDo.setTextColor(Color.WHITE);
                GradientDrawable TextColor;
                TextColor = new GradientDrawable();
                TextColor.setShape(GradientDrawable.RECTANGLE);

                TextColor.setStroke(1, Color.parseColor("#EF9900"));
                TextColor.setColor(Color.parseColor("#EF9900"));
                viewHolder.mDownloadGameDo.setBackgroundDrawable(TextColor);

            }


        // The installed check is repeated at click time because the app may have been installed or
        // removed after the row was bound. AutoInstall needs setUrl before install, since install
        // takes only the context.
        viewHolder.mDownloadGameDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAppInstalled(GameList.get(i).getPackageName())) {
                    Intent intent = pm.getLaunchIntentForPackage(GameList.get(i).getPackageName());
                    mContext.startActivity(intent);
                } else {
                    AutoInstall.setUrl(GameList.get(i).getFilePath());
                    AutoInstall.install(mContext);
                }

            }
        });

        // The file is deleted first, and the listener then gets the position. deleteFile's result
        // is ignored, so the callback runs even when there was no file to remove.
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(GameList.get(i).getFilePath());
                mOnItemDeleteListener.onDeleteClick(i);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView mDownloadName;
        Button mButton, mDownloadGameDo;
        ImageView mDownloadGameImag;
        TextView mDownloadGameSize;
        TextView mDownloadVersion;
        LinearLayout wode_update;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    public interface onItemDeleteListener {
        void onDeleteClick(int i);
    }

    //判断应用是否有安装
    public boolean isAppInstalled(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not on the device,
            // so reaching the next line means it is installed. The returned info is discarded.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    //删除文件

    public boolean deleteFile(String filePath) {
        // Returns true only when the path names an existing regular file and the delete succeeds.
        // Directories and missing paths give false without any attempt.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    //读取安装包的图标

    private Drawable getApkIcon(String apkPath) {
        // Parses the file as an archive rather than looking up an installed package. It returns
        // null when the file is missing or not a readable package.
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            ApplicationInfo appInfo = pi.applicationInfo;
            // Both source paths are pointed at the archive so that loadIcon resolves the icon
            // resource from this file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
