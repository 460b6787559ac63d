/*
 * Displays a list for the logged-in account. onCreate binds the views, then initdata posts the
 * stored account and sign to Constans.BANGDING_PINTAI. parseNetworkResponse parses the reply body
 * into Bangding_bean, and OkHttpUtils runs that step off the main thread. So processdata only
 * stores the list in bindplatcoinBeen and sends message 1 to the Handler, which builds
 * Bangding_adapter on the main thread from that shared field. The field must therefore be assigned
 * before the message goes out.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.bangding;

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
import com.example.administrator.mymuguapplication.adapter.muinfo.Bangding_adapter;
import com.example.administrator.mymuguapplication.bean.bangdin.Bangding_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows the list returned by Constans.BANGDING_PINTAI for the stored account. It is fetched once,
 * when the screen is created.
 */
public class Banding extends AppCompatActivity {

    private ImageView login_my;
    private ListView info_libao;
    private Bangding_bean bangding_bean;
    private List<Bangding_bean.BindplatcoinBean> bindplatcoinBeen;
    private Bangding_adapter bangding_adapter;

    /**
     * The Handler is created while the activity is constructed on the main thread, so its callback
     * runs there. Message 1 is the only case handled, and returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bangding_adapter = new Bangding_adapter(Banding.this, bindplatcoinBeen);
                    info_libao.setAdapter(bangding_adapter);
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banding);
        initview();
        initdata();
    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The account and sign are read from the "user" preferences under the keys "status" and
        // "msg". Absent keys fall back to an empty string, and the request is still sent.
        String url = Constans.BANGDING_PINTAI;
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String name = sp.getString("status", "");
        String namekey = sp.getString("msg", "");
        OkHttpUtils.post().url(url)
                .addParams("account", name)
                .addParams("sign", namekey)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Parsing happens here rather than in onResponse. Because null is
                        // returned, onResponse below always receives null and only logs it.
                        processdata(response.body().string());
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "失败" + e);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", response + "");
                    }
                });
    }

    private void processdata(String response) {
        bangding_bean = JSONparse(response);
        bindplatcoinBeen = bangding_bean.getBindplatcoin();
        // Message 1 is sent only when the body string is non-null, and the list field it reads was
        // assigned just above.
        if(null!=response){
            handler.sendEmptyMessage(1);
        }
    }

    private Bangding_bean JSONparse(String response) {
        return JSON.parseObject(response, Bangding_bean.class);

    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        info_libao = (ListView) findViewById(R.id.info_libao);
    }
}
