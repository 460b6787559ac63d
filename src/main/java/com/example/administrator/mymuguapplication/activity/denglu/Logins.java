/*
 * Signs a user in: the account and password must each be 5 to 14 letters, digits or underscores,
 * then the password is AES-encrypted and Base64-encoded, and a check code is made by MD5 over the
 * account, the encoded password and a fixed suffix. All three are posted as a form to the login
 * URL. On status 1 the account and server message are saved in the "user" preferences and the
 * profile screen opens; other statuses are passed as message codes to the main-thread handler,
 * which shows a toast. Other taps close this screen or open the forgot-password or register
 * screen.
 */
package com.example.administrator.mymuguapplication.activity.denglu;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.ingore_password.Wangjipass;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.activity.zhuce.User_zhuce;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Base64;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Logins extends AppCompatActivity {

    private ImageView back_on;
    private TextView mupwd_wang;
    private TextView mupwd_zhuce;
    private EditText username;
    private EditText login_pwd;
    private Button login_OK;
    private LinearLayout login_pwd_recver;
    private Zhuce_return_bean zhuce_return_bean;
    private SharedPreferences sp;
    private AESUtils aesUtils;
    private Base64 base64;
    private Md5 md5;
    private String login_password;
    private String login_username;
    private NoDoubleClickUtils noDoubleClickUtils;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity (the
     * main thread), letting the network callback show toasts by sending codes here: 1 means the
     * account or password is empty, 2 a wrong password, 3 an account that does not exist or is
     * disabled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Also reached for any server status other than 1, -1 or -2, not only for
                    // empty input.
                    Utiltoast.showToast(Logins.this, "账号或密码不能为空");
                    break;
                case 2:
                    Utiltoast.showToast(Logins.this, "密码错误");
                    break;
                case 3:
                    Utiltoast.showToast(Logins.this, "用户名不存在或被禁用");
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logins);
        back_on = (ImageView) findViewById(R.id.back_on);
        mupwd_wang = (TextView) findViewById(R.id.mupwd_wang);
        mupwd_zhuce = (TextView) findViewById(R.id.mupwd_zhuce);
        username = (EditText) findViewById(R.id.username);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_OK = (Button) findViewById(R.id.login_OK);
        login_pwd_recver = (LinearLayout) findViewById(R.id.login_pwd_recver);
        initview();
        initdata();
    }

    private void initdata() {
        login_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_username = username.getText().toString().trim();
                login_password = login_pwd.getText().toString().trim();
                // Both fields are checked against this one pattern: "user_01" (7 characters)
                // matches, "abcd" (4) fails on length, and "abc-de" fails on the hyphen, so a
                // password with symbols is rejected as well.
                String accountok = "^[0-9a-zA-Z_]{5,14}$";
                //正则表达式客户度判断
                Pattern accounts = Pattern.compile(accountok);
                Matcher account = accounts.matcher(login_username);
                Matcher password = accounts.matcher(login_password);
                boolean users = account.matches();
                boolean passwords = password.matches();
                //AESUtils加密
                aesUtils = new AESUtils();
                // Encoding runs before the validity check, so it also runs on rejected input; the
                // results are used only when a request is sent.
                String pwd_aesafter = aesUtils.encrypt(login_password, "AES_KEY_16_CHARS");
                //base64加密
                base64 = new Base64();
                String pwd_base64after = base64.getBase64(pwd_aesafter);
                //MD5加密
                md5 = new Md5();
                // Order of parts is account, then the Base64 text, then the fixed suffix;
                // reordering them gives a different MD5 and so a different vcode.
                String returnmd5 = login_username+pwd_base64after+"MD5_SALT_PLACEHOLDER";
                String md5afters = md5.getMD5(returnmd5);
                // Empty fields can never pass, because the pattern needs at least 5 characters, so
                // they always fall to the else branch.
                if (login_username != null && login_password != null && users == true && passwords == true) {
                    //防止重复点击
                    noDoubleClickUtils = new NoDoubleClickUtils();
                    // When this reports a repeated click, only a toast is shown and no request
                    // goes out.
                    boolean doubleClick = noDoubleClickUtils.isDoubleClick();
                    if (doubleClick) {
                        Utiltoast.showToast(Logins.this, "请不要重复点击");
                    } else {
                        //访问网络进行登录验证
                        OkHttpClient okHttpClient = new OkHttpClient();
                        RequestBody requestBody = new FormBody.Builder().add("account", login_username)
                                .add("password", pwd_base64after)
                                .add("vcode", md5afters).build();
                        Request request = new Request.Builder().url(Constans.LOGIN).post(requestBody).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure is only logged; the user sees no message.
                                Log.e("TAG", "错误" + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Runs on an OkHttp worker thread; the body can be read only once,
                                // so it is kept in mydatas.
                                String mydatas = response.body().string();
                                zhuce_return_bean = JSON.parseObject(mydatas, Zhuce_return_bean.class);
                                Log.e("TAG", "------" + zhuce_return_bean);
                                // Status 1 is success; -2 sends code 2 and -1 sends code 3, and
                                // anything else sends code 1.
                                if (1 == zhuce_return_bean.getStatus()) {
                                    SharedPreferences userinfo = getSharedPreferences("user", Context.MODE_APPEND);
                                    SharedPreferences.Editor edits = userinfo.edit();
                                    // Key "status" holds the account name, not a status code, and
                                    // "msg" holds the server's message; commit writes
                                    // synchronously before the next screen starts.
                                    edits.putString("status", login_username);
                                    edits.putString("msg",zhuce_return_bean.getMsg());
                                    edits.commit();
                                    Intent intent = new Intent(Logins.this, My_info.class);
                                    startActivity(intent);
                                    // Closing the login screen after success keeps Back from
                                    // returning to it.
                                    finish();
                                } else if (-2 == zhuce_return_bean.getStatus()) {
                                    handler.sendEmptyMessage(2);
                                } else if (-1 == zhuce_return_bean.getStatus()) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }

                            }
                        });
                    }

                } else {
                    // Invalid input is reported in this order: an empty account first, then an
                    // empty password, then a format error. For example, account "ab" with password
                    // "123456" is non-empty on both sides, so the format toast is shown.
                    if (login_username != null && login_username != "" && !login_username.equals("")) {
                        if (login_password != null && login_password != "" && !login_password.equals("")) {
                            Utiltoast.showToast(Logins.this, "账号或者密码输入规则错误");
                        } else {
                            Utiltoast.showToast(Logins.this, "密码不能为空");
                        }
                    } else {
                        Utiltoast.showToast(Logins.this, "用户名不能为空");
                    }
                }
            }
        });
    }

    /**
     * Back finishes this screen; the forgot-password and register links each open their screen and
     * also finish this one, so Back from there does not return here.
     */
    private void initview() {
        back_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //忘记密码
        mupwd_wang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Logins.this, Wangjipass.class);
                startActivity(intent);
                finish();
            }
        });
        //注册
        mupwd_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Logins.this, User_zhuce.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
