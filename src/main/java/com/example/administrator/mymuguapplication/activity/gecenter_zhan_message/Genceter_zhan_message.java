/*
 * Shows the detail of one message and fetches it from the server when the activity opens. onCreate
 * binds the views, then initdata picks one of two endpoints from the "readed" extra and posts the
 * message id with the account and sign stored in the "user" preferences. The network callback
 * parses the JSON and stores the detail bean in the shared field detailDataBeen. It then sends an
 * empty message to the handler, which fills the text views on the thread that created the
 * activity.
 */
package com.example.administrator.mymuguapplication.activity.gecenter_zhan_message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.Myinfo_center_message;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Times;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class Genceter_zhan_message extends AppCompatActivity {
    private ImageView login_my;
    private TextView zhixun_game_name, zhixun_xiangfqin_time;
    private TextView xiang_leinx;
    private TextView zhixun_athuo;
    private TextView zhixun_text;
    private Times times;
    /**
     * Written by processdata or processta after parsing and read by the handler, so the send in
     * those methods must follow the assignment.
     */
    private Myinfo_center_message.DetailDataBean detailDataBeen;
    private Myinfo_center_message myinfo_center_message;
    /**
     * Created without an explicit Looper in a field initializer, so it is bound to the main thread
     * that constructs the activity and its view updates run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Cases 1 and 2 fill the same views the same way; the code only records which
                // endpoint answered.
                case 1:
                    String tiems = detailDataBeen.getCreate_time();
                    zhixun_xiangfqin_time.setText(times.getStrTime(tiems));
                    zhixun_game_name.setText(detailDataBeen.getTitle());
                    zhixun_athuo.setText(detailDataBeen.getSend_account());
                    // The content is treated as HTML markup, so tags become styled text rather
                    // than showing literally.
                    zhixun_text.setText(Html.fromHtml(detailDataBeen.getSend_content()));
                    break;
                case 2:
                    String tiemss = detailDataBeen.getCreate_time();
                    zhixun_xiangfqin_time.setText(times.getStrTime(tiemss));
                    zhixun_game_name.setText(detailDataBeen.getTitle());
                    zhixun_athuo.setText(detailDataBeen.getSend_account());
                    zhixun_text.setText(Html.fromHtml(detailDataBeen.getSend_content()));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which here is
            // the default no-op.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genceter_zhan_message);
        // Views must be bound before initdata, because the request's result is written into these
        // fields.
        initview();
        initdata();
    }

    private void initdata() {
        Intent intent = getIntent();
        String data = intent.getStringExtra("game_id");
        String read = intent.getStringExtra("readed");
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Both values fall back to an empty string when absent, so a request is still sent without
        // stored credentials.
        String name = sp.getString("status", "");
        String namekey = sp.getString("msg", "");
        // Only "0" and "1" start a request; a missing or other value leaves the screen empty.
        if ("0".equals(read)) {
            String url = Constans.ZHAN_NO_READ;
            OkHttpUtils.post()
                    .url(url)
                    .addParams("id", data)
                    .addParams("account", name)
                    .addParams("sign", namekey)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // The raw body string is parsed here, and this callback returns null,
                            // so onResponse gets nothing useful.
                            processdata(response.body().string());
                            return null;
                        }

                        // Failures on this path are dropped without logging and the views stay
                        // blank.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                        }
                    });
        } else if ("1".equals(read)) {


            // Same parameters as the "0" branch, but posted to a different endpoint and parsed by
            // processta.
            String url = Constans.ZHANBEI_MESSAGE;
            OkHttpUtils.post()
                    .url(url)
                    .addParams("id", data)
                    .addParams("account", name)
                    .addParams("sign", namekey)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            processta(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "错误" + e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
        }
    }

    /**
     * Parses the body and posts code 2 only when a detail object is present; a response without
     * detail_data changes nothing on screen.
     */
    private void processta(String json) {
        Myinfo_center_message myinfo_center_message = JSON.parseObject(json, Myinfo_center_message.class);
        detailDataBeen = myinfo_center_message.getDetail_data();
        if (detailDataBeen != null) {
            handler.sendEmptyMessage(2);
        }
    }

    private Myinfo_center_message JSONparses(String json) {
        return JSON.parseObject(json, Myinfo_center_message.class);
    }

    /**
     * Same as processta but posts code 1, used for the "0" branch.
     */
    private void processdata(String json) {
        Myinfo_center_message myinfo_center_message = JSON.parseObject(json, Myinfo_center_message.class);
        detailDataBeen = myinfo_center_message.getDetail_data();
        if (detailDataBeen != null) {
            handler.sendEmptyMessage(1);
        }
    }

    private Myinfo_center_message JSONparse(String json) {
        return JSON.parseObject(json, Myinfo_center_message.class);
    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        zhixun_game_name = (TextView) findViewById(R.id.zhixun_game_name);
        zhixun_xiangfqin_time = (TextView) findViewById(R.id.zhixun_xiangfqin_time);
        xiang_leinx = (TextView) findViewById(R.id.xiang_leinx);
        zhixun_athuo = (TextView) findViewById(R.id.zhixun_athuo);
        zhixun_text = (TextView) findViewById(R.id.zhixun_text);
        // The back icon just closes the screen; there is no other navigation.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
