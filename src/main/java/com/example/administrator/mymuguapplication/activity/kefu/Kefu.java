/*
 * Shows customer-service contact details: on creation it looks up the views, makes the back image
 * close the screen, and posts the stored account and sign values to the KEFU endpoint. The
 * response body is parsed with fastjson inside the network callback and the resulting list is kept
 * in a field. An empty message to the handler then moves the text updates onto the thread that
 * created the activity, where fixed list positions are copied into the text views.
 */
package com.example.administrator.mymuguapplication.activity.kefu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.kefu.Kefu_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Kefu extends AppCompatActivity {

    private ImageView login_my;
    private Kefu_bean kefu_bean;
    private List<Kefu_bean.CallDataBean> callDataBeen;
    private TextView work_time;
    private TextView kefu_iphoneone;
    private TextView kefu_iphonetwo;
    private TextView kefu_emailone;
    private TextView kefu_amdil_three;
    private TextView kefu_emailtwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);
        // initview must run first, because initdata attaches a listener to login_my and the
        // handler writes to the text views, and both would still be null otherwise.
        initview();
        initdata();
    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The account and sign sent to the server are read from the "user" preferences under the
        // keys "status" and "msg"; each defaults to an empty string when absent.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String name = sp.getString("status", "");
        String namekey = sp.getString("msg","");
        String url = Constans.KEFU;
        OkHttpUtils.post().url(url).addParams("account",name).addParams("sign",namekey).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response,int id) throws Exception {
                String string = response.body().string();
                processdata(string);
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG","失败"+e);
            }

            @Override
            public void onResponse(Object response,int id) {
                Log.e("TAG","OK");
            }
        });
    }

    private void processdata(String string) {
        Log.e("TAG","--->"+string);
        kefu_bean = JSON.parseObject(string,Kefu_bean.class);
        callDataBeen = kefu_bean.getCall_data();
        handler.sendEmptyMessage(1);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Each view takes a fixed position in call_data: 0 the time, 1 and 2 the
                    // phones, 3 and 4 the QQ values; a list with fewer than five entries throws
                    // IndexOutOfBoundsException here.
                    work_time.setText(callDataBeen.get(0).getTime());
                    kefu_iphoneone.setText(callDataBeen.get(1).getPhone1());
                    kefu_iphonetwo.setText(callDataBeen.get(2).getPhone2());
                    kefu_emailone.setText(callDataBeen.get(4).getPlayersqq());
                    kefu_amdil_three.setText(callDataBeen.get(3).getServerqq());
                    break;
            }
            return false;
        }
    });


    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        work_time = (TextView) findViewById(R.id.work_time);
        kefu_iphoneone = (TextView) findViewById(R.id.kefu_iphoneone);
        kefu_iphonetwo = (TextView) findViewById(R.id.kefu_iphonetwo);
        kefu_emailtwo = (TextView) findViewById(R.id.kefu_emailtwo);
        kefu_amdil_three = (TextView) findViewById(R.id.kefu_amdil_three);
        kefu_emailone = (TextView) findViewById(R.id.kefu_emailone);
    }
}
