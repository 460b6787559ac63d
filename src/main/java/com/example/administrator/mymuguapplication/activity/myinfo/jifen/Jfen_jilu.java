/*
 * Shows the points record list. onCreate binds the back area and the list, then posts the stored
 * account and sign to Constans.jifen once. The reply is parsed into Jifen_bean_dui, and its list
 * goes to a new Jifen_ji_adapter in onResponse. StringCallback runs onResponse on the main thread,
 * so no Handler is needed.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.jifen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.jifen.Jifen_ji_adapter;
import com.example.administrator.mymuguapplication.bean.JIfen_bean.Jifen_bean_dui;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class Jfen_jilu extends AppCompatActivity {

    private ListView my_jifen_jilu;
    private Jifen_bean_dui jifen_bean_dui;
    private List<Jifen_bean_dui.ListBean> listBeen;
    private Jifen_ji_adapter jifen_ji_adapter;
    private RelativeLayout downs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfen_jilu);
        initview();
        initdata();
    }

    private void initdata() {
        downs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Credentials come from the same "user" preference keys as the other screens, and absent
        // keys are sent as empty strings.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String name = sp.getString("status", "");
        String namekey = sp.getString("msg", "");
        String url= Constans.jifen;
        // The params are added before url; the builder only collects them until build, so this
        // order does not matter.
        OkHttpUtils.post()
                .addParams("account",name)
                .addParams("sign",namekey)
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "失败" + e);
            }
            @Override
            public void onResponse(String response, int id) {
                processdata(response);
            }
        });
    }

    private void processdata(String response) {
        jifen_bean_dui = JSONparse(response);
        listBeen = jifen_bean_dui.getList();
        // The adapter receives the list exactly as getList returned it, with no size check, unlike
        // the record tab in Duihuan_myinfo, which shows an empty-state panel for zero entries.
        if(null!=response){
            jifen_ji_adapter = new Jifen_ji_adapter(this,listBeen);
            my_jifen_jilu.setAdapter(jifen_ji_adapter);
        }
    }

    private Jifen_bean_dui JSONparse(String response) {
        return JSON.parseObject(response,Jifen_bean_dui.class);
    }

    private void initview() {
        my_jifen_jilu = (ListView) findViewById(R.id.my_jifen_jilu);
        downs = (RelativeLayout) findViewById(R.id.downs);
    }
}
