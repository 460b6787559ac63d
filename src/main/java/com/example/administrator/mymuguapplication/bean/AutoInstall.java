/*
 * Hands an apk file to the system installer: setUrl stores its path in a static field and install
 * opens that path, so setUrl must run before install, and every later install reuses the last path
 * set.
 */
package com.example.administrator.mymuguapplication.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装 apk：把 setUrl 设置的文件交给系统安装程序。
 */
public class AutoInstall {

    /**
     * Null until setUrl runs; calling install first makes new File(null) throw
     * NullPointerException.
     */
    private static String mUrl;

    /**
     * @param url apk 文件的路径
     */
    public static void setUrl(String url) {
        mUrl = url;
    }

    public static void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0 起不能把 file:// 交给别的应用，经 FileProvider（见 res/xml/file_paths）给出 content://
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(mUrl));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(mUrl)), "application/vnd.android.package-archive");
        }
        // Needed because the context passed in may not be an Activity, and starting an activity
        // from a non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
