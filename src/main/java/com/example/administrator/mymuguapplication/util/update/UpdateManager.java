package com.example.administrator.mymuguapplication.util.update;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.example.administrator.mymuguapplication.util.down_dialog.DownloadDialog;

/**
 * 版本更新: asks whether to update and, if so, downloads the new version in a DownloadDialog.
 */
public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the update prompt for the new version at url. Call on the main thread.
     */
    public void checkUpdateInfo(final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("软件版本更新")
                .setMessage("发现新版本，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new DownloadDialog(mContext, url).show();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
