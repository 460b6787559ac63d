/*
 * Asks the server for a game's download address and starts the download through MainActivity's
 * download binder. down posts the game id and stored user values, and the response body goes to
 * processdata, which parses it and posts a message to handler. handler then either shows a toast
 * or calls startdown with an address built from Constans.IP and the trimmed msg. finallydata
 * carries that address from the response callback to the handler.
 */
package com.example.administrator.mymuguapplication.util.down;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * app下载地址的请求
 */

public class APP_down {
    private Zhuce_return_bean zhuce_return_bean;
    String finallydata;
    static TextView downloadingInfo;
    /**
     * handler uses this context for toasts, for preferences and for starting Logins, so it must
     * stay valid while a request is pending.
     */
    private Context mContext;
    public APP_down(Context context){
        mContext=context;
    }
    public void down(Context context,String id) {
        String url= Constans.down;
        // Both request values come from the "user" preferences: account is read from the "status"
        // key and sign from "msg", and each defaults to an empty string.
        SharedPreferences sp=context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String account=sp.getString("status", "");
        String strmsg=sp.getString("msg", "");
        Log.e("TAG","----"+id+"--"+account);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("game_id", id)
                .addParams("type","2")
                .addParams("account", account)
                .addParams("sign",strmsg)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(Object response, int id) {
                    }
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Parsing happens here rather than in onResponse, and returning null
                        // leaves onResponse with nothing to use.
                        String data = response.body().string();
                        processdata(data);
                        return null;
                    }
                });
    }
    private void processdata(String json) {
        zhuce_return_bean = JSONparse(json);
        if (json != null) {
            if (1 == zhuce_return_bean.getStatus()) {
                String s=zhuce_return_bean.getMsg();
                // Drops the first two characters of msg, so "xyfile.apk" becomes "file.apk"; a msg
                // shorter than two characters throws.
                finallydata=s.substring(2, s.length());
                handler.sendEmptyMessage(2);
            } else if (zhuce_return_bean.getStatus() == 0) {
                handler.sendEmptyMessage(1);
            }
        }
    }
    public void startdown(String urls){
        MainActivity.downloadBinder.startDownload(urls);
    }
    /**
     * Built with no Looper, so it binds to the thread that constructs APP_down, which must have a
     * Looper; its messages run on that thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utiltoast.showToast(mContext, "没有下载地址");//下载地址为空了
                    break;
                case 2:
                    startdown(Constans.IP+"/"+finallydata);
                    break;
                // Clears every "user" preference before opening Logins.
                case 3:
                    SharedPreferences sp_wai=mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                    sp_wai.edit().clear().commit();
                    Utiltoast.showToast(mContext, "您的账号已经在另一台设备登录");
                    Intent intent_s=new Intent(mContext,Logins.class);
                    mContext.startActivity(intent_s);
                    break;
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });
    private Zhuce_return_bean JSONparse(String json) {
        return JSON.parseObject(json, Zhuce_return_bean.class);
    }
}
