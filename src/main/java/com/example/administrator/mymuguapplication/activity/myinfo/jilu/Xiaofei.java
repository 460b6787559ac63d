/*
 * Fetches two lists of records for the stored account from Constans.XIAOFEI and shows them in two
 * ListViews. Two radio buttons switch which container is visible. onCreate binds the views and
 * sets the starting tab, then posts the account and sign values from the "user" preferences.
 * parseNetworkResponse parses the body on a worker thread into spendBeen and bindSpendBeanList. A
 * what=1 message then lets handler attach one adapter per list on the main thread. Only one of
 * xiaofei_view and bangbi_view is visible at a time.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.muinfo.Bangbi_info_adapter;
import com.example.administrator.mymuguapplication.adapter.muinfo.Pintai_info_adapter;
import com.example.administrator.mymuguapplication.bean.xiaofei.Xiaofei_data;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Xiaofei extends AppCompatActivity {

    private ListView xiaofei_info;
    private Xiaofei_data xiaofei_data;
    private List<Xiaofei_data.SpendBean> spendBeen;
    private List<Xiaofei_data.BindSpendBean> bindSpendBeanList;
    private Pintai_info_adapter pintai_info_adapter;
    private Bangbi_info_adapter bangbi_info_adapter;
    private ListView bangdinbi_info;
    private RadioButton btn_index,btn_libao;
    private ImageView login_my;
    private LinearLayout bangbi_view,xiaofei_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaofei);
        initview();
        initdata();
    }

    private void initdata() {
        // Starting state: btn_index is checked and only xiaofei_view shows, which matches what the
        // btn_index listener sets.
        bangbi_view.setVisibility(View.GONE);
        btn_index.setChecked(true);
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Xiaofei.this.finish();
            }
        });
        // Each tab listener sets both containers explicitly, so repeated clicks on the same button
        // leave the same state. setChecked above does not trigger these click listeners, so the
        // starting state is set by hand.
        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xiaofei_view.setVisibility(View.VISIBLE);
                bangbi_view.setVisibility(View.GONE);
            }
        });
        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xiaofei_view.setVisibility(View.GONE);
                bangbi_view.setVisibility(View.VISIBLE);
            }
        });
        String url = Constans.XIAOFEI;
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // "status" and "msg" default to "", so the post still goes out with empty values when
        // nothing is stored.
        String name = sp.getString("status","");
        String namekey = sp.getString("msg","");
        OkHttpUtils.post().url(url).addParams("account",name).addParams("sign",namekey)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // The body is read and parsed here because OkHttpUtils runs this method off the UI
                // thread. The null return means onResponse receives null and only logs.
                processdata(response.body().string());
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Failures are only logged, and neither ListView gets an adapter.
                Log.e("TAG","错误"+e);
            }

            @Override
            public void onResponse(Object o, int i) {
                Log.e("TAG","OK");
            }
        });
    }


    private void processdata(String string) {
        xiaofei_data = JSONparse(string);
        // Both lists are assigned before the message is sent, so handler sees them both. The
        // bind_spend list feeds bangdinbi_info and the spend list feeds xiaofei_info.
        bindSpendBeanList = xiaofei_data.getBind_spend();
        spendBeen = xiaofei_data.getSpend();
        if (string !=null){
            handler.sendEmptyMessage(1);
        }
    }
    private Xiaofei_data JSONparse(String string) {
       return JSON.parseObject(string,Xiaofei_data.class);
    }
    /**
     * This field is built while the activity is constructed on the main thread, so messages are
     * handled on the main looper, where views may be changed. Returning false also lets the
     * Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 1:
                    // Both adapters are set in the same message, so the hidden tab's list is
                    // already filled before the user switches to it.
                    pintai_info_adapter = new Pintai_info_adapter(Xiaofei.this,spendBeen);
                    xiaofei_info.setAdapter(pintai_info_adapter);
                    bangbi_info_adapter = new Bangbi_info_adapter(Xiaofei.this,bindSpendBeanList);
                    bangdinbi_info.setAdapter(bangbi_info_adapter);
                    break;
            }
            return false;
        }
    });

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        btn_index = (RadioButton) findViewById(R.id.btn_index);
        btn_libao = (RadioButton) findViewById(R.id.btn_libao);
        xiaofei_info = (ListView) findViewById(R.id.xiaofei_info);
        bangdinbi_info = (ListView) findViewById(R.id.bangdinbi_info);
        xiaofei_view = (LinearLayout) findViewById(R.id.xiaofei_view);
        bangbi_view = (LinearLayout) findViewById(R.id.bangbi_view);
    }
}
