package com.example.administrator.mymuguapplication.util.banben;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息 of the installed app.
 */
public class Version {

    /**
     * 版本号 (versionCode), compared with the server's version.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
