/*
 * Fetches a list of records for the stored account from Constans.CHONGZHI_JILU and shows it in a
 * ListView. onCreate binds the views, then initdata posts the account and sign values from the
 * "user" preferences. The response body is parsed on a worker thread into chongzhi_bean and
 * dataBeanList. A what=1 message then lets handler build the adapter on the main thread. The back
 * image only finishes the activity.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.jilu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.muinfo.Chongzhi_adapter;
import com.example.administrator.mymuguapplication.bean.chingzhijilu.Chongzhi_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Chonzhi extends AppCompatActivity {

    private ListView info_libao;
    private Chongzhi_bean chongzhi_bean;
    private Chongzhi_adapter chongzhi_adapter;
    private List<Chongzhi_bean.DataBean> dataBeanList;
    private ImageView login_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chonzhi);
        // initview must run first, because initdata attaches a listener to login_my, and the
        // handler later calls setAdapter on info_libao; reversing the order would dereference null
        // views.
        initview();
        initdata();
    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Chonzhi.this.finish();
            }
        });
        // Missing keys fall back to "", so the request is still sent, with empty account and sign
        // values.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String name = sp.getString("status","");
        String namekey = sp.getString("msg","");
        String url = Constans.CHONGZHI_JILU;
        OkHttpUtils.post().url(url).addParams("account",name).addParams("sign",namekey)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // OkHttpUtils calls parseNetworkResponse off the UI thread, so parsing happens
                // here and the view update is passed to handler. Returning null means onResponse
                // receives null and only logs.
                processdata(response.body().string());
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Failures are only logged, and the ListView is left without an adapter.
                Log.e("TAG","失败"+e);
            }

            @Override
            public void onResponse(Object o, int i) {
                Log.e("TAG","OK");
            }
        });
    }

    private void processdata(String string) {
        chongzhi_bean = JSONparse(string);
        dataBeanList = chongzhi_bean.getData();
        // The message is sent only after dataBeanList is assigned, so handleMessage sees the
        // parsed list.
        if (string !=null){
            handler.sendEmptyMessage(1);
        }
    }
    private Chongzhi_bean JSONparse(String string) {
        return JSON.parseObject(string, Chongzhi_bean.class);
    }

    /**
     * This field is initialised while the activity is constructed on the main thread, so messages
     * run on the main looper, where views may be changed. Returning false also lets the Handler's
     * own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    chongzhi_adapter = new Chongzhi_adapter(Chonzhi.this, dataBeanList);
                    info_libao.setAdapter(chongzhi_adapter);
                    break;
            }
            return false;
        }
    });


    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        info_libao = (ListView) findViewById(R.id.info_libao);
    }
}
