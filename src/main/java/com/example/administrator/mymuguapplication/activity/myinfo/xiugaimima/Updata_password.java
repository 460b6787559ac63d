/*
 * Lets a user change the password. The confirm button checks the three fields in order, encrypts
 * the old and new passwords, signs the request and posts it with OkHttpUtils. The reply is parsed
 * on the network thread and turned into a message code for the handler field. The handler then
 * shows the toasts, navigates and changes the preferences on the main thread. The account and its
 * sign are read from the "user" preferences, and the back image just finishes the activity.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.xiugaimima;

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
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Base64;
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
 * 修改密码
 * Opened from My_info (info_passupdate) with no extras. Posts the old and the new password of the
 * account stored in the "user" preferences to Constans.XIUGAI_PWD.
 */
public class Updata_password extends AppCompatActivity {
    private final String TAG = "Updata_password";
    private ImageView login_my;
    private EditText old_pwd;//原密码
    private EditText new_pwd;//新密码
    private EditText new_pwd_two;//确认新密码
    private Button updata_pwd_ok;//确认修改
    /**
     * Holds the last parsed reply. It is written on the network thread by parseNetworkResponse and
     * read only there.
     */
    private Zhuce_return_bean zhuce_return_bean;
    /**
     * These three helpers are created fresh on every valid submit, not in onCreate; the fields
     * only hold those instances.
     */
    private AESUtils aesUtils;
    private Base64 base64;
    private Md5 md5;

    /**
     * Network replies arrive on the OkHttp thread and are shown here. what 1: password changed.
     * what 2: the server refused, bundle "msg" holds its message. what 3: the sign is no longer
     * valid (status -9), the account is logged in on another device.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler is created in a field initializer while the activity is built on the main
        // thread, so it runs on the main looper. That is why the network callback posts codes here
        // instead of touching views itself.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utiltoast.showToast(Updata_password.this, "修改密码成功");
                    finish();
                    break;
                case 2:
                    String msg1 = msg.getData().getString("msg");
                    Utiltoast.showToast(Updata_password.this, msg1);
                    break;
                case 3:
                    SharedPreferences sp_wai = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the cleared account and sign are on disk
                    // before Logins is started.
                    sp_wai.edit().clear().commit();
                    Utiltoast.showToast(Updata_password.this, "您的账号已经在另一台设备登录");
                    Intent intent_s = new Intent(Updata_password.this, Logins.class);
                    startActivity(intent_s);
                    finish();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well. That method is the empty
            // default here, so the return value changes nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_password);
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

        updata_pwd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed, so leading or trailing spaces never reach the checks or
                // the server.
                String old_password = old_pwd.getText().toString().trim();
                String new_password = new_pwd.getText().toString().trim();
                String new_password_two = new_pwd_two.getText().toString().trim();
                // 原密码按登录的规则检查，新密码按注册、找回密码的规则检查
                Pattern old_pattern = Pattern.compile("^[0-9a-zA-Z_]{5,14}$");
                // The old password must be 5 to 14 letters, digits or underscores: "abc12" passes,
                // while "abc1" and "abc-12" fail.
                Matcher old_matcher = old_pattern.matcher(old_password);
                // The new password must start with a letter and be at least six characters in all:
                // "a12345" passes, while "123456" and "ab_1" fail.
                Pattern new_pattern = Pattern.compile("^[a-zA-Z]+[0-9a-zA-Z_]{5,14}$");
                Matcher new_matcher = new_pattern.matcher(new_password);
                // Checks run top to bottom and only the first failure is shown. The repeat-click
                // guard is consulted only after every field is valid.
                if (old_password.length() == 0) {
                    Utiltoast.showToast(Updata_password.this, "原密码不能为空");
                } else if (!old_matcher.matches()) {
                    Utiltoast.showToast(Updata_password.this, "原密码输入有误");
                } else if (new_password.length() == 0) {
                    Utiltoast.showToast(Updata_password.this, "新密码不能为空");
                } else if (!new_matcher.matches()) {
                    Utiltoast.showToast(Updata_password.this, "新密码不符合规范");
                } else if (!new_password.equals(new_password_two)) {
                    Utiltoast.showToast(Updata_password.this, "密码确认有误");
                } else if (NoDoubleClickUtils.isDoubleClick()) {
                    Utiltoast.showToast(Updata_password.this, "请不要重复点击");
                } else {
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // The account is stored under the key "status" and the sign under "msg".
                    // Either one is an empty string when missing and is sent that way.
                    String name = sp.getString("status", "");
                    String signs = sp.getString("msg", "");
                    //AES加密后再Base64,得到提交给后台的密码
                    aesUtils = new AESUtils();
                    base64 = new Base64();
                    // Each password is AES-encrypted with the same key and then Base64-encoded.
                    // The same two strings feed both the post and the digest below.
                    String old_base64after = base64.getBase64(aesUtils.encrypt(old_password, "AES_KEY_16_CHARS"));
                    String new_base64after = base64.getBase64(aesUtils.encrypt(new_password, "AES_KEY_16_CHARS"));
                    md5 = new Md5();
                    // 签名：账号 + 加密后的原密码 + 加密后的新密码 + 密钥
                    String returnmd5 = name + old_base64after + new_base64after + "MD5_SALT_PLACEHOLDER";
                    // vcode is the MD5 of the four parts joined in exactly this order with no
                    // separator. Reordering them or using the plain passwords gives a different
                    // digest.
                    String md5afters = md5.getMD5(returnmd5);
                    OkHttpUtils.post().url(Constans.XIUGAI_PWD)
                            .addParams("account", name)
                            .addParams("sign", signs)
                            .addParams("old_password", old_base64after)
                            .addParams("password", new_base64after)
                            .addParams("vcode", md5afters)
                            .build()
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Runs on the network thread and maps the reply to a handler
                                    // code instead of touching views: status 1 sends 1, status -9
                                    // sends 3, and anything else sends 2 with the server message
                                    // under "msg".
                                    zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                    Log.i(TAG, "修改密码返回：" + zhuce_return_bean.getStatus() + " " + zhuce_return_bean.getMsg());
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
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd_two = (EditText) findViewById(R.id.new_pwd_two);
        updata_pwd_ok = (Button) findViewById(R.id.updata_pwd_ok);
    }
}
