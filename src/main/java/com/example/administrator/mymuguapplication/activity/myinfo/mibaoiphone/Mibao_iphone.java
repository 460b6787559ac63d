/*
 * Runs a three-step screen that binds a phone number to the account stored in the "user"
 * preferences. First the user re-enters the password, which is AES-encrypted, Base64-encoded and
 * signed with an MD5 digest, then posted with the stored account. A success swaps the visible
 * panels and rewrites the preferences with the server's msg and the account. Next the phone number
 * is checked locally and by the server while a 60-second countdown runs on the code button, and
 * the finished binding is posted with another MD5 signature. Network callbacks only send numbered
 * messages to one handler, which does all UI and preference changes.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.mibaoiphone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Base64;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class Mibao_iphone extends AppCompatActivity {

    private ImageView login_my;
    private EditText input_iphone;
    private Button updata_three;
    /**
     * Holds the last parsed server reply; each of the three request callbacks overwrites it and
     * reads it only right after parsing.
     */
    private Zhuce_return_bean zhuce_return_bean;
    private Md5 md5;
    private Base64 base64;
    private AESUtils aesUtils;
    private LinearLayout pwd_two;
    private LinearLayout two;
    private TextView pwd_pwderror;
    private Button pwd_updata_three;
    private TextView pwd_code;
    private EditText pwd_input_iphone;
    private TextView pwd_ihonone;
    private EditText inphone_code;
    private TimeCount timeCount;
    private TextView iphone_code;
    private TextView iphone_account;
    /**
     * Account read from the "status" preference key in initdata; the password step sends it as
     * "account" and handler case 1 displays it.
     */
    String name;
    /**
     * Phone number captured on each click of the code button; it stays null until then, which the
     * submit check guards against, and case 3 reuses it for its follow-up request.
     */
    String iphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mibao_iphone);
        // initview must run first, because initdata attaches listeners to the views it looks up
        // and writes into them.
        initview();
        initdata();

    }

    //倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }

        @Override
        public void onFinish() {//计时完毕时触发  
            pwd_code.setText("重新获取验证码");
            pwd_code.setClickable(true);
            pwd_code.setTextSize(12);
            pwd_code.setBackgroundColor(Color.parseColor("#A4D4FC"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  
            pwd_code.setClickable(false);
            pwd_code.setTextSize(12);
            // Whole seconds left come from integer division: with 45900 ms remaining, 45900 / 1000
            // shows 45.
            pwd_code.setText((millisUntilFinished / 1000) + " 秒后重送");
        }
    }

    /**
     * Created on the main thread with the activity, so work sent from parseNetworkResponse runs on
     * that thread. This library calls parseNetworkResponse off the main thread. Codes: 1 password
     * accepted, 2 password rejected, 3 phone accepted, 4 binding done, 5 binding refused, 6 phone
     * refused.
     */
    private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the phone-binding panel in place of the password panel, with the
                    // account name filled in.
                    iphone_account.setText(name);
                    pwd_pwderror.setVisibility(View.GONE);
                    pwd_two.setVisibility(View.VISIBLE);
                    two.setVisibility(View.GONE);
                    // clear().commit() wipes every key in "user" first, so afterwards the file
                    // holds only the two keys written below. "msg" gets the login reply's message
                    // and "status" gets the account, and the submit handler later reads both back.
                    SharedPreferences sps = getSharedPreferences("user", MODE_PRIVATE);
                    sps.edit().clear().commit();
                    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_APPEND);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("msg", msg.getData().getString("balance"));
                    editor.putString("status", msg.getData().getString("name"));
                    editor.commit();
                    break;
                case 2:
                    pwd_pwderror.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    pwd_ihonone.setVisibility(View.GONE);
                    // A confirmed number makes submit clickable again after an earlier case 6
                    // disabled it. It then posts the number to a second endpoint whose reply is
                    // not read.
                    pwd_updata_three.setClickable(true);
                    OkHttpUtils
                            .post()
                            .url(Constans.IPHONE_YANZ)
                            .addParams("phone", iphone)
                            .build()
                            .execute(new Callback() {

                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }

                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    return null;
                                }
                            });
                    break;
                case 4:
                    Utiltoast.showToast(Mibao_iphone.this, "绑定成功");
                    // My_info is opened on success, but this activity is not finished, so it stays
                    // on the back stack.
                    Intent intent = new Intent(Mibao_iphone.this, My_info.class);
                    startActivity(intent);
                    break;
                case 5:
                    // A refused binding is reported with a dialog rather than a toast.
                    AlertDialog.Builder builders = new AlertDialog.Builder(Mibao_iphone.this);
                    builders.setMessage("请填写正确数据");
                    builders.create().show();
                    break;
                case 6:
                    // A number the server refuses shows the error and blocks submit until a later
                    // check yields case 3.
                    pwd_ihonone.setVisibility(View.VISIBLE);
                    pwd_updata_three.setClickable(false);
                    break;
                default:
                    break;
            }
            // Returning false means Handler's own handleMessage is still called after this
            // callback.
            return false;
        }
    });

    private void initdata() {
        final SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // Falls back to an empty string when no account is saved; the login request is then still
        // sent with an empty account.
        name = sp.getString("status", "");
        iphone_code.setText(name);
        updata_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = input_iphone.getText().toString().trim();
                // Only 5 to 14 letters, digits or underscores match: "abc_123" passes, while "ab"
                // and "abc-123" fail. A failed match shows the error and sends no request.
                String accountok = "^[0-9a-zA-Z_]{5,14}$";
                //====　将给定的正则表达式编译并赋予给　Pattern  类  ====================
                //===  public static Pattern compile(String regex)   ，此方法等效于Pattern.compile(String regex, 0)  ===
                Pattern account_pattern = Pattern.compile(accountok);
                //===  Pattern类的matcher(CharSequence input)   ，创建匹配给定输入与此模式的匹配器  ===
                Matcher account_matcher = account_pattern.matcher(pwd);
                boolean account_accMatches = account_matcher.matches();
                aesUtils = new AESUtils();
                // The password is encrypted with a fixed key and then Base64-encoded; this encoded
                // form is what is posted as "password".
                String pwd_aesafter = aesUtils.encrypt(pwd, "AES_KEY_16_CHARS");
                base64 = new Base64();
                String pwd_base64after = base64.getBase64(pwd_aesafter);
                md5 = new Md5();
                // The vcode is an MD5 over the account, the encoded password and a fixed suffix,
                // joined in that order. Changing the order or the parts changes the digest sent.
                String returnmd5 = name + pwd_base64after + "MD5_SALT_PLACEHOLDER";
                String md5afters = md5.getMD5(returnmd5);
                String url = Constans.LOGIN;
                if (account_accMatches) {
                    OkHttpUtils
                            .post()
                            .url(url)
                            .addParams("account", name)
                            .addParams("password", pwd_base64after)
                            .addParams("vcode", md5afters)
                            .build()
                            .execute(new Callback() {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }

                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Parses the reply into the shared bean; status 1 means
                                    // accepted, and any other status sends message 2.
                                    zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                    if (1 == zhuce_return_bean.getStatus()) {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        // Case 1 reads these keys: "balance" carries the reply's
                                        // msg, which ends up stored under the "msg" preference.
                                        bundle.putString("name", name);
                                        bundle.putString("balance", zhuce_return_bean.getMsg());
                                        message.setData(bundle);
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    } else {
                                        handler.sendEmptyMessage(2);
                                    }
                                    return null;
                                }

                            });

                } else {
                    pwd_pwderror.setVisibility(View.VISIBLE);

                }
            }

        });
        //=========设置获取绑定手机验证码============
        pwd_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iphone = pwd_input_iphone.getText().toString();
                // Accepts 11 digits that start with 1 and then 3, 4, 5, 7 or 8. "13812345678"
                // passes; "12812345678" and "1381234567" fail.
                String iphones = "^1(3|4|5|7|8)\\d{9}$";
                //====　将给定的正则表达式编译并赋予给　Pattern  类  ====================
                //===  public static Pattern compile(String regex)   ，此方法等效于Pattern.compile(String regex, 0)  ===
                Pattern iphone_pattern = Pattern.compile(iphones);
                //===  Pattern类的matcher(CharSequence input)   ，创建匹配给定输入与此模式的匹配器  ===
                Matcher iphone_matcher = iphone_pattern.matcher(iphone);
                boolean iphone_test = iphone_matcher.matches();
                // A fresh 60-second timer with 1-second ticks is built on every click, but it is
                // started only for a number that passes the pattern.
                timeCount = new TimeCount(60000, 1000);
                if (!iphone_test) {
                    pwd_ihonone.setVisibility(View.VISIBLE);
                } else {
                    // The countdown starts before the server has checked the number, so it keeps
                    // running even if case 6 later rejects it.
                    timeCount.start();
                    pwd_code.setClickable(true);
                    pwd_code.setBackgroundColor(Color.parseColor("#A4D4FC"));
                    OkHttpUtils
                            .post()
                            .url(Constans.CHECK_iphone)
                            .addParams("phone", iphone)
                            .build()
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Status 1 from the check leads to case 3; any other status
                                    // leads to case 6.
                                    zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                    if (1 == zhuce_return_bean.getStatus()) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        handler.sendEmptyMessage(6);
                                    }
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
            }

        });
        //======提交绑定手机号=============
        pwd_updata_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = Constans.BANGDING_SUCCEED;
                String code = inphone_code.getText().toString();
                // Account and msg come from what handler case 1 saved, so this step relies on the
                // password step having succeeded. Both fall back to empty strings.
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                String name = sp.getString("status", "");
                String signs = sp.getString("msg", "");
                // This signature is an MD5 over account, phone, entered code and a fixed suffix,
                // concatenated in that order.
                String codes = name + iphone + code + "MD5_SALT_PLACEHOLDER";
                md5 = new Md5();
                String md5afters = md5.getMD5(codes);
                Log.e("TAG", name + "->" + iphone);
                // iphone is null until the code button has been clicked. EditText text converted
                // with toString is never null, so the isEmpty checks are what reject a blank code.
                if (iphone != null && code != null && !iphone.isEmpty() && !code.isEmpty()) {
                    OkHttpUtils
                            .post()
                            .url(url)
                            .addParams("account", name)
                            .addParams("phone", iphone)
                            .addParams("phonecode", code)
                            .addParams("sign", signs)
                            .addParams("vcode", md5afters)
                            .build()
                            .execute(new Callback() {

                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }

                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // A reply with status 1 gives case 4 (toast and My_info);
                                    // anything else gives case 5.
                                    zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                    if (1 == zhuce_return_bean.getStatus()) {
                                        handler.sendEmptyMessage(4);
                                    } else {
                                        handler.sendEmptyMessage(5);
                                    }

                                    return null;
                                }
                            });

                } else {

                    Utiltoast.showToast(Mibao_iphone.this, "请填写正确的信息");
                }
            }
        });
        //==返回到我的界面============
        login_my.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one without saving anything.
                finish();
            }

        });

    }

    /**
     * Looks up every view that the listeners and the handler use; a view id absent from the layout
     * would leave its field null until first use fails.
     */
    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        input_iphone = (EditText) findViewById(R.id.input_iphone);
        updata_three = (Button) findViewById(R.id.updata_three);
        pwd_two = (LinearLayout) findViewById(R.id.pwd_two);
        two = (LinearLayout) findViewById(R.id.two);
        pwd_pwderror = (TextView) findViewById(R.id.pwd_pwderror);
        pwd_updata_three = (Button) findViewById(R.id.pwd_updata_three);
        pwd_code = (TextView) findViewById(R.id.pwd_code);
        pwd_input_iphone = (EditText) findViewById(R.id.pwd_input_iphone);
        pwd_ihonone = (TextView) findViewById(R.id.pwd_ihonone);
        inphone_code = (EditText) findViewById(R.id.inphone_code);
        iphone_code = (TextView) findViewById(R.id.iphone_code);
        iphone_account = (TextView) findViewById(R.id.iphone_account);
    }

}
