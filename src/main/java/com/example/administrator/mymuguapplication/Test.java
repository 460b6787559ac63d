/*
 * Requests a download address for a game and hands it to MainActivity's bound DownloadService.
 * down posts the game id with the stored "user" credentials; processdata parses the reply, stores
 * the path in finallydata and signals handler, which shows a toast on status 0 or calls startdown
 * on status 1. startdown goes through MainActivity.downloadBinder, so MainActivity's service
 * binding must have completed first.
 */
package com.example.administrator.mymuguapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class Test {
    private Context mContext;
    private Zhuce_return_bean zhuce_return_bean;
    String finallydata;

    public Test(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Uses the Looper of the thread that constructs Test, so that thread needs one; messages 1 and
     * 2 run on it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, "没有下载地址", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    startdown(Constans.IP + "/" + finallydata);

                    break;
            }
            return false;
        }
    });

    public void down(Context context, String id) {
        String url = Constans.down;
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String status = sp.getString("status", "");
        String msg = sp.getString("msg", "");
        OkHttpUtils.post().url(url)
                .addParams("game_id", id)
                .addParams("type", "2")
                .addParams("account", status)
                .addParams("sign", msg)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String data = response.body().string();
                        processdata(data);
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    private void processdata(String data) {
        zhuce_return_bean = JSONparse(data);
        if (data != null) {
            // Status 1 carries a path in msg, status 0 means there is no address, and any other
            // status sends nothing.
            if (1 == zhuce_return_bean.getStatus()) {
                String finaldata = zhuce_return_bean.getMsg();
                // substring(2) drops the first two characters: msg "./game.apk" gives "game.apk",
                // and message 2 then builds Constans.IP + "/game.apk". A msg shorter than two
                // characters throws here.
                finallydata = finaldata.substring(2, finaldata.length());
                handler.sendEmptyMessage(2);
            } else if (zhuce_return_bean.getStatus() == 0) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    private Zhuce_return_bean JSONparse(String data) {
        return JSON.parseObject(data, Zhuce_return_bean.class);
    }

    public void startdown(String urls) {
        // downloadBinder is static and stays null until MainActivity's service connection
        // completes.
        MainActivity.downloadBinder.startDownload(urls);
    }
}
