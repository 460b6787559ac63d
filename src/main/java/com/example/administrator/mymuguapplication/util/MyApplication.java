/*
 * Application subclass that, when the process starts, stores itself in two static fields reachable
 * through getInstance and getContext. It then sets up the shared OkHttpUtils client with 40-second
 * connect and read timeouts and obtains the CrashHandler singleton. Both static accessors return
 * null until onCreate has run.
 */
package com.example.administrator.mymuguapplication.util;

import android.app.Application;
import android.content.Context;

import com.example.administrator.mymuguapplication.util.bug.CrashHandler;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    private static Context mContext;
    private static Context instance;
    public static Context getInstance(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;
        initOkhttpUtils();  //okhttp配置初始化
        CrashHandler.getInstance();
    }
    private void initOkhttpUtils(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(40000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }
    public static Context getContext(){
        return mContext;
    }

}
