/*
 * Submits real-name verification. The submit button checks the Chinese name and the ID number
 * against fixed patterns, signs the request with an MD5 digest and posts it with OkHttpUtils. The
 * reply is parsed on the network thread and reduced to a message code for the handler field. The
 * handler shows a toast and finishes the screen, or, when the sign is no longer valid, clears the
 * "user" preferences and opens Logins.
 */
package com.example.administrator.mymuguapplication.activity.shiming;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 实名认证
 * Opened from My_info when SFOU_RENZ answers status 1 (not verified yet), with no extras. Posts the
 * real name and ID number of the account stored in the "user" preferences to
 * Constans.SHIMINGRENZH.
 */
public class Shijirenz extends AppCompatActivity {
    private final String TAG = "Shijirenz";
    private ImageView login_my;
    private EditText real_name;//真实姓名
    private EditText id_card;//身份证号
    private Button shiming_ok;//提交认证
    /**
     * Holds the last parsed reply. It is written on the network thread by parseNetworkResponse and
     * read only there.
     */
    private Zhuce_return_bean zhuce_return_bean;
    private Md5 md5;

    /**
     * Network replies arrive on the OkHttp thread and are shown here. what 1: verified. what 2:
     * the server refused, bundle "msg" holds its message. what 3: the sign is no longer valid
     * (status -9), the account is logged in on another device.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler is built in a field initializer on the main thread, so it runs on the main
        // looper and is the only place that touches views after a reply.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utiltoast.showToast(Shijirenz.this, "实名认证成功");
                    finish();
                    break;
                case 2:
                    String msg1 = msg.getData().getString("msg");
                    Utiltoast.showToast(Shijirenz.this, msg1);
                    break;
                case 3:
                    SharedPreferences sp_wai = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the cleared account and sign are on disk
                    // before Logins is started.
                    sp_wai.edit().clear().commit();
                    Utiltoast.showToast(Shijirenz.this, "您的账号已经在另一台设备登录");
                    Intent intent_s = new Intent(Shijirenz.this, Logins.class);
                    startActivity(intent_s);
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shijirenz);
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

        shiming_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so surrounding spaces never reach the checks, the
                // digest or the post.
                String name_check = real_name.getText().toString().trim();
                String idcard_check = id_card.getText().toString().trim();
                //姓名和身份证号的规则与注册界面相同
                Pattern name_pattern = Pattern.compile("^[\\u4e00-\\u9fa5]{2,4}$");
                // The name must be 2 to 4 characters from the range U+4E00 to U+9FA5: "张三" passes,
                // while "张" and "Zhang San" fail.
                Matcher name_matcher = name_pattern.matcher(name_check);
                // The pattern has two alternatives. The first is 18 characters: a non-zero digit
                // and five more digits, a year starting 18, 19, 2 or 3, a month from 01 to 12, a
                // day from 01 to 31, three digits, then a digit or X/x. The second is all digits
                // with a two-digit year. A month of 13 or a day of 32 fails both.
                String idcard = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}$)";
                Pattern idcard_pattern = Pattern.compile(idcard);
                Matcher idcard_matcher = idcard_pattern.matcher(idcard_check);
                // Checks run top to bottom and only the first failure is shown. The repeat-click
                // guard is consulted only after both fields are valid.
                if (name_check.length() == 0) {
                    Utiltoast.showToast(Shijirenz.this, "真实姓名不能为空");
                } else if (!name_matcher.matches()) {
                    Utiltoast.showToast(Shijirenz.this, "请输入2-4个汉字的真实姓名");
                } else if (idcard_check.length() == 0) {
                    Utiltoast.showToast(Shijirenz.this, "身份证号不能为空");
                } else if (!idcard_matcher.matches()) {
                    Utiltoast.showToast(Shijirenz.this, "身份证号格式错误");
                } else if (NoDoubleClickUtils.isDoubleClick()) {
                    Utiltoast.showToast(Shijirenz.this, "请不要重复点击");
                } else {
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // The account is stored under the key "status" and the sign under "msg".
                    // Either one is an empty string when missing and is sent that way.
                    String name = sp.getString("status", "");
                    String signs = sp.getString("msg", "");
                    md5 = new Md5();
                    // 签名：账号 + 真实姓名 + 身份证号 + 密钥
                    String returnmd5 = name + name_check + idcard_check + "MD5_SALT_PLACEHOLDER";
                    String md5afters = md5.getMD5(returnmd5);
                    OkHttpUtils.post().url(Constans.SHIMINGRENZH)
                            .addParams("account", name)
                            .addParams("sign", signs)
                            .addParams("real_name", name_check)
                            .addParams("idcard", idcard_check)
                            .addParams("vcode", md5afters)
                            .build()
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Runs on the network thread and maps the reply to a handler
                                    // code: status 1 sends 1, status -9 sends 3, and anything else
                                    // sends 2 with the server message under "msg".
                                    zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                    Log.i(TAG, "实名认证返回：" + zhuce_return_bean.getStatus() + " " + zhuce_return_bean.getMsg());
                                    if (1 == zhuce_return_bean.getStatus()) {
                                        handler.sendEmptyMessage(1);
                                    } else if (-9 == zhuce_return_bean.getStatus()) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msg", zhuce_return_bean.getMsg());
                                        message.setData(bundle);
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                    // Returning null leaves onResponse with nothing to handle,
                                    // which is why it is empty.
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A failed request is only logged. The handler gets no
                                    // message, so the screen shows no feedback.
                                    Log.e("TAG", "错误" + e);
                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }
                            });
                }
            }
        });
    }

    /**
     * Must run before initdata, which sets listeners on these views.
     */
    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        real_name = (EditText) findViewById(R.id.real_name);
        id_card = (EditText) findViewById(R.id.id_card);
        shiming_ok = (Button) findViewById(R.id.shiming_ok);
    }
}
