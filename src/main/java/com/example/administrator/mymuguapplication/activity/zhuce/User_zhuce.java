/*
 * Drives a registration screen with two panels: one registers by user name and the other by phone
 * number with an SMS code. The chosen form is posted to the server through OkHttp. onCreate binds
 * the views in findid, then sendiphone installs the phone-panel listeners, jianting the user-name
 * field listeners, and initdata the toggles and the user-name submit. Focus-loss listeners check
 * each field with a regex and set boolean flags, which the submit handlers AND before building a
 * request. OkHttp callbacks run off the main thread, so most UI changes go to handler as message
 * codes, and all callbacks share the last parsed reply in zhuce_return_bean.
 */
package com.example.administrator.mymuguapplication.activity.zhuce;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.User_xieyi;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.bean.qudao.Qudao_info;
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Base64;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.GetIPAddress;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.Read;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用户注册
 */

public class User_zhuce extends AppCompatActivity {
    /**
     * btn_index reveals the phone panel and btn_libao the user-name panel; their click listeners
     * in initdata do the swapping.
     */
    private RadioButton btn_index;
    private RadioButton btn_libao;
    /**
     * Only one of these two containers is meant to be visible at a time: each tab click sets one
     * to VISIBLE and the other to GONE.
     */
    private LinearLayout user_zhuce;
    private LinearLayout iphone_zhuce;
    //定义界面组件
    private TextView pintai_text;//平台协议
    private TextView text_user;//用户协议

    private final String TAG = "User_zhuce";

    private EditText input_user_error_four;//输入用户名
    private TextView textname_error;//用户名错误
    private EditText user_name_pwd;//用户密码
    private TextView uer_pwd_errpr;//用户密码错误提示框
    private EditText second_user_pwd;//第二次输入密码
    private TextView second_pwd_error;//第二次密码错误提示
    private EditText test_name;//真实姓名

    private TextView user_name_error;//真实姓名
    private EditText user_idcard;//用户身份证号输入框
    private TextView user_idcard_error;//身份证号错误提示
    private EditText user_email;//用户电邮地址输入框
    private TextView user_email_error;//用户电邮错误提输框
    private Button zhuce_success;//注册按钮
    private ImageView user_img_change;//是否同意复选框
    private ImageView login_my;

    //手机注册开始
    private EditText input_iphone_error_four;//输入手机号的框
    private TextView send_iphone;//发送按钮
    private TextView inphoe_number;//手机号错误提示框
    private EditText iphone_check;//输入后台返回的验证码文本框
    private TextView ipnoe_check;//显示验证码输入是否正确的提示框
    private EditText iphone_pwd;//输入的用户密码文本框
    private TextView iphone_pwds;//密码格式错误提示框
    private ImageView iv_iphone_ifshow_pwd;//密码是否显示按钮
    private EditText iphone_name;//真实姓名
    private TextView iphone_name_error;//真实姓名错误提示
    private EditText iphone_idcard;//身份证号
    private TextView iphone_idcard_reeor;//身份证号错误
    private EditText iphne_emails;//电子邮箱
    private TextView iphone_email_error;//电子邮箱
    private Button iphone_submit;//确认注册按钮
    private ImageView ipnohe_img;//注册协议的复选框
    private ImageView iv_user_ifshow1;//显示密码按钮1
    private ImageView iv_user_ifshow2;//显示密码按钮2

    /**
     * A new TimeCount is created on every successful code request in iphone_code, so each request
     * starts its own 60 second countdown.
     */
    private TimeCount timeCount;//验证码的定时器
    // 手机输入栏的信息
    String iphone_ipnone;//获取手机号
    /**
     * These strings keep the text a listener read at its last focus change or click. iphone_submit
     * re-reads the email and code but not iphone_ipnone or iphone_pwd_check, so those carry
     * whatever the phone listeners last stored.
     */
    String iphone_code;//获取输入的验证码
    String iphone_pwd_check;//获取输入的手机密码
    String iphone_name_check;//获取输入的真实姓名
    String iphone_idcrad;//获取输入的身份证号
    String iphone_email;//获取邮箱

    // 用户名输入栏的信息
    String account;//用户名
    /**
     * account, email, id_card and second_password are read again when the user-name submit is
     * tapped; register_ip is filled only there, from GetIPAddress.
     */
    String email;//email邮箱
    String real_name;//真实姓名
    String id_card;//获取输入的身份证号
    String register_ip;//注册IP地址
    String second_password;//获取第二次密码

    //标记 输入栏的变量flag
    boolean username = false;
    /**
     * These flags gate the user-name submit. username, pwd and pwdok start false, and the name,
     * password and submit checks must make them true. names, my_id, my_xieyi, user_email_flag and
     * my_id_card start true, so those inputs pass unless something sets them false.
     */
    boolean pwd = false;
    boolean names = true;
    boolean my_id = true;
    boolean my_xieyi = true;
    boolean user_email_flag = true;
    boolean my_id_card = true;
    boolean pwdok = false;

    /**
     * These flags gate the phone submit. iphones_flag, iphone_pwd_flag, iphone_email_flag and
     * iphone_code_flag start false, the other three start true, and all seven must be true when
     * iphone_submit is tapped.
     */
    boolean iphones_flag = false;//手机号处理
    boolean iphone_pwd_flag = false;//手机密码处理
    boolean iphone_name_flag = true;//手机真实姓名
    boolean iphone_id = true;//手机身份证号
    boolean iphone_email_flag = false;
    boolean inphoe_xieyi = true;
    boolean iphone_code_flag = false;
    /**
     * Every network callback overwrites this with its parsed reply. Handler cases 2 and 5 read its
     * message only when they run, so they show the reply parsed most recently.
     */
    private Zhuce_return_bean zhuce_return_bean;//注册返回的json
    /**
     * Binds every view field from activity_user_zhuce. It must run before sendiphone, jianting and
     * initdata, which attach listeners to these fields.
     */
    private void findid() {
        login_my= (ImageView) findViewById(R.id.login_my);
        btn_index = (RadioButton) this.findViewById(R.id.btn_index);
        btn_libao = (RadioButton) this.findViewById(R.id.btn_libao);
        user_zhuce = (LinearLayout) findViewById(R.id.user_zhuce);
        iphone_zhuce = (LinearLayout) findViewById(R.id.iphone_zhuce);
        pintai_text = (TextView) findViewById(R.id.pintai_text);
        text_user = (TextView) findViewById(R.id.text_user);

        input_user_error_four = (EditText) findViewById(R.id.input_user_error_four);
        textname_error = (TextView) findViewById(R.id.textname_error);
        user_name_pwd = (EditText) findViewById(R.id.user_name_pwd);
        uer_pwd_errpr = (TextView) findViewById(R.id.uer_pwd_errpr);
        second_user_pwd = (EditText) findViewById(R.id.second_user_pwd);
        second_pwd_error = (TextView) findViewById(R.id.second_pwd_error);
        test_name = (EditText) findViewById(R.id.test_name);
        user_name_error = (TextView) findViewById(R.id.user_name_error);
        user_idcard = (EditText) findViewById(R.id.user_idcard);
        user_idcard_error = (TextView) findViewById(R.id.user_idcard_error);
        user_email = (EditText) findViewById(R.id.user_email);
        user_email_error = (TextView) findViewById(R.id.user_email_error);
        zhuce_success = (Button) findViewById(R.id.zhuce_success);
        user_img_change = (ImageView) findViewById(R.id.user_img_change);


        //手机页面的组件
        input_iphone_error_four = (EditText) findViewById(R.id.input_iphone_error_four);
        send_iphone = (TextView) findViewById(R.id.send_iphone);
        inphoe_number = (TextView) findViewById(R.id.inphoe_number);
        iphone_check = (EditText) findViewById(R.id.iphone_check);
        ipnoe_check = (TextView) findViewById(R.id.ipnoe_check);
        iphone_pwd = (EditText) findViewById(R.id.iphone_pwd);
        iphone_pwds = (TextView) findViewById(R.id.iphone_pwds);
        iphone_name = (EditText) findViewById(R.id.iphone_name);
        iphone_name_error = (TextView) findViewById(R.id.iphone_name_error);
        iphone_idcard = (EditText) findViewById(R.id.iphone_idcard);
        iphone_idcard_reeor = (TextView) findViewById(R.id.iphone_idcard_reeor);
        iphne_emails = (EditText) findViewById(R.id.iphne_emails);
        iphone_email_error = (TextView) findViewById(R.id.iphone_email_error);
        iphone_submit = (Button) findViewById(R.id.iphone_submit);
        ipnohe_img = (ImageView) findViewById(R.id.ipnohe_img);
        iv_iphone_ifshow_pwd = (ImageView) findViewById(R.id.iv_iphone_ifshow_pwd);//是否密码可见
        iv_user_ifshow1 = (ImageView) findViewById(R.id.iv_user_ifshow1);//密码1可见
        iv_user_ifshow2 = (ImageView) findViewById(R.id.iv_user_ifshow2);//密码2可见

    }


    /**
     * Built in a field initializer with the no-argument Handler constructor, so it is tied to the
     * looper of the thread that creates the activity, the main thread. OkHttp callbacks post codes
     * here so that the view changes run on that thread.
     */
    private android.os.Handler handler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 1 and 10 toast a rejected registration (name taken, email already bound). 2
            // and 5 put the reply text under the user name or phone. 3 is the success toast. 6 and
            // 7 show or hide the code hint. 8 locks the user-name field, 9 clears the email error,
            // and 11 starts a code request.
            switch (msg.what) {
                case 1:
                    Utiltoast.showToast(User_zhuce.this, "用户名已被占用");
                    break;
                case 2:
                    textname_error.setText(zhuce_return_bean.getMsg());
                    textname_error.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    Utiltoast.showToast(User_zhuce.this, "恭喜注册成功");
                    break;
                case 4:
                    Utiltoast.showToast(User_zhuce.this, "注册失败");
                    break;
                case 5:
                    inphoe_number.setText(zhuce_return_bean.getMsg());
                    inphoe_number.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    ipnoe_check.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    ipnoe_check.setVisibility(View.GONE);
                    break;
                // With TYPE_NULL the keyboard no longer edits the field, so the user name is
                // frozen once CHECK_ACCOUNT answered "ok".
                case 8:
                    input_user_error_four.setInputType(InputType.TYPE_NULL);
                    break;
                case 9:
                    user_email_flag = true;
                    user_email_error.setVisibility(View.GONE);
                    break;
                case 10:
                    Utiltoast.showToast(User_zhuce.this, "邮箱已被绑定,请勿重复注册");
                    break;
                // Sent after the send-button check succeeds. It clears both hints before
                // iphone_code starts the countdown and the SMS request, and as the last case it
                // needs no break.
                case 11:
                    inphoe_number.setVisibility(View.INVISIBLE);
                    ipnoe_check.setVisibility(View.GONE);
                    iphone_code();
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
    /**
     * Each of these helpers is replaced by a new instance inside the submit handlers rather than
     * created once in onCreate.
     */
    private AESUtils aesUtils;
    private Base64 base64;
    private Md5 md5;
    private Read read;
    private Qudao_info qudao_info;
    private GetIPAddress getIPAddress;

    //定义变量
    //定义变量,(方便查看和处理)
    String password;//第一次输入密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findid, and findid must run before the three
        // listener-installing calls, since those dereference the view fields.
        setContentView(R.layout.activity_user_zhuce);
        //初始化组件
        findid();
        //初始化视图
        initview();
        //发送验证码
        sendiphone();
        //监听个输入框
        jianting();
        //注册
        initdata();

    }

    /**
     * Empty; onCreate still calls it between findid and sendiphone.
     */
    private void initview() {

    }

    /**
     * True means the next tap on that eye icon reveals the text. The tap clears the
     * transformation, shows the kejian image and flips the flag, so a second tap masks again with
     * PasswordTransformationMethod and bukejian.
     */
    private boolean ifshowpwd = true;
    private boolean ifshowpwd1 = true;
    private boolean ifshowpwd2 = true;

    /**
     * Attaches the click listeners: three eye icons, two agreement checkboxes, the login link, the
     * two panel tabs, the two agreement text links and the user-name submit button.
     */
    private void initdata() {
        //显示或者隐藏密码
        iv_user_ifshow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null transformation method shows the characters as typed; the other branch
                // restores the dot masking.
                if (ifshowpwd1) {
                    user_name_pwd.setTransformationMethod(null);
                    iv_user_ifshow1.setImageResource(R.drawable.kejian);
                } else {
                    user_name_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_user_ifshow1.setImageResource(R.drawable.bukejian);
                }
                ifshowpwd1 = !ifshowpwd1;
            }
        });
        //显示或者隐藏密码
        iv_user_ifshow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "ifshowpwd2 == " + ifshowpwd2);
                if (ifshowpwd2) {
                    second_user_pwd.setTransformationMethod(null);
                    iv_user_ifshow2.setImageResource(R.drawable.kejian);
                } else {
                    second_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_user_ifshow2.setImageResource(R.drawable.bukejian);
                }
                ifshowpwd2 = !ifshowpwd2;
            }
        });

        //显示或者隐藏密码
        iv_iphone_ifshow_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ifshowpwd) {
                    iphone_pwd.setTransformationMethod(null);
                    iv_iphone_ifshow_pwd.setImageResource(R.drawable.kejian);
                } else {
                    iphone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_iphone_ifshow_pwd.setImageResource(R.drawable.bukejian);
                }
                ifshowpwd = !ifshowpwd;
            }
        });

        //用户同意按钮
        user_img_change.setOnClickListener(new View.OnClickListener() {
            // flag mirrors my_xieyi and both start true, so the first tap unchecks the agreement
            // and blocks the user-name submit until a second tap checks it again.
            boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    Log.e("TAG", "选中变成未选中");
                    my_xieyi = false;
                    user_img_change.setImageResource(R.drawable.yonghuming_xieyi);
                } else {
                    flag = true;
                    my_xieyi = true;
                    user_img_change.setImageResource(R.drawable.yonghuming_xieyi_select);
                    Log.e("TAG", "未选中变成选中");
                }
            }
        });
        ipnohe_img.setOnClickListener(new View.OnClickListener() {
            // Same toggle for the phone panel: the first tap sets inphoe_xieyi false, which fails
            // the phone submit gate until it is tapped again.
            boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    inphoe_xieyi = false;
                    flag = false;
                    ipnohe_img.setImageResource(R.drawable.yonghuming_xieyi);
                    Log.e("TAG", "选中变成未选中");
                } else {
                    flag = true;
                    inphoe_xieyi = true;
                    ipnohe_img.setImageResource(R.drawable.yonghuming_xieyi_select);
                    Log.e("TAG", "未选中变成选中");
                }
            }
        });
        // Opens Logins and finishes this activity, so Back from the login screen doesn't come back
        // here.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(User_zhuce.this, Logins.class);
                startActivity(intent);
                finish();
            }
        });
        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_zhuce.setVisibility(View.GONE);
                iphone_zhuce.setVisibility(View.VISIBLE);
            }
        });
        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_zhuce.setVisibility(View.VISIBLE);
                iphone_zhuce.setVisibility(View.GONE);
            }
        });
        // Both agreement links open the same User_xieyi screen and leave this activity running
        // underneath.
        text_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(User_zhuce.this, User_xieyi.class);
                startActivity(intent);

            }
        });
        pintai_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(User_zhuce.this, User_xieyi.class);
                startActivity(intent);
            }
        });

        //用户名注册的跳转
        zhuce_success.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The user name is read here again rather than taken from the focus listener, so
                // the request carries the field's current text.
                account = input_user_error_four.getText().toString();//得到用户名
                email = user_email.getText().toString().trim();//得到邮箱

                //邮箱验证
                String emails = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                Pattern pattern = Pattern.compile(emails);
                Matcher matcher = pattern.matcher(email);
                boolean email_test = matcher.matches();
                if (email.length() == 0) {
                    user_email_flag = true;
                } else if (!email_test) {
                    user_email_error.setVisibility(View.VISIBLE);
                    user_email_flag = false;
                } else {
                    user_email_flag = true;
                    user_email_error.setVisibility(View.GONE);
                }

                //获取注册渠道字符串
                read = new Read();
                // Read.getStr supplies the channel string. Null or empty falls back to promote_id
                // "0" and a fixed label; otherwise the string is parsed as JSON into Qudao_info
                // and both values come from its getters. The same two strings go into the form and
                // into the vcode input.
                String content = read.getStr();
                String register_way = "2";
                String promote_id;
                String promote_account;
                if (content == null || content.equals("")) {
                    promote_id = "0";
                    promote_account = "自然注册";
                } else {
                    qudao_info = JSON.parseObject(content, Qudao_info.class);
                    promote_id = qudao_info.getPromote_id();
                    promote_account = qudao_info.getPromote_account();
                }

                //获取IP地址
                getIPAddress = new GetIPAddress();
                // The IP from GetIp is sent as register_ip and also enters the vcode input, so
                // both use this single value.
                register_ip = getIPAddress.GetIp();

                //验证身份证号是否合格
                id_card = user_idcard.getText().toString();
                String idcard = "^\\d{15}$|^\\d{17}[0-9]|X";
                Pattern pattern_card = Pattern.compile(idcard);
                Matcher matcher_card = pattern_card.matcher(id_card);
                boolean matches = matcher_card.matches();
                //第一次输入密码
                password = user_name_pwd.getText().toString();
                second_password = second_user_pwd.getText().toString();
                // Compares both password boxes as they read at this moment. For example, "abc123"
                // and "abc124" give false, and with the email valid the tap ends on the "请完善信息"
                // toast.
                pwdok = password.equals(second_password);
                if (password == null) {//通知空
                    Utiltoast.showToast(User_zhuce.this, "密码不能为空！");
                } else {
                    // The password is passed to aesUtils.encrypt with a fixed key string, then to
                    // base64.getBase64. That final string is posted as password and also enters
                    // the vcode input below.
                    aesUtils = new AESUtils();
                    String pwd_aesafter = aesUtils.encrypt(password, "AES_KEY_16_CHARS");//AES加密


                    base64 = new Base64();
                    String pwd_base64after = base64.getBase64(pwd_aesafter);//Base64再次加密得到提交给后台的密码

                    md5 = new Md5();
                    // The vcode input joins, in this order, account, encoded password, email, IP,
                    // promote_id, promote_account, the register way "2" and a trailing constant.
                    // Every value must match its posted field, so changing a form value or this
                    // order changes the digest sent as vcode. An empty email adds nothing to the
                    // string.
                    String returnmd5 = "" + account + pwd_base64after + email + register_ip + promote_id + promote_account + "2" + "MD5_SALT_PLACEHOLDER";
                    String md5afters = md5.getMD5(returnmd5);
                    //检查输入信息是否完整
                    if (username && pwd && names && my_id && my_xieyi && user_email_flag && my_id_card && pwdok) {
                        //检查信息是否齐全
                        OkHttpClient okHttpClient = new OkHttpClient();
                        // Reached only when all eight flags hold. The email check above has
                        // already run, so user_email_flag reflects the current email text.
                        RequestBody formBody = new FormBody.Builder()
                                .add("account", account)
                                .add("password", pwd_base64after)
                                .add("email", email)
                                .add("register_ip", register_ip)
                                .add("promote_id", promote_id)
                                .add("promote_account", promote_account)
                                .add("vcode", md5afters)
                                .add("register_way", register_way)
                                .build();
                        Request request = new Request.Builder()
                                .url(Constans.USER_ZHUCE)
                                .post(formBody)
                                .build();
                        Call call = okHttpClient.newCall(request);
                        // enqueue returns at once, and the callbacks run on an OkHttp worker
                        // thread. A failure is only logged, and the form stays as it was.
                        call.enqueue(new okhttp3.Callback() {


                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG", "错误" + e);

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String mydata = response.body().string();
                                zhuce_return_bean = JSON.parseObject(mydata, Zhuce_return_bean.class);
                                Log.d(TAG, "用户名注册返回State=== " + zhuce_return_bean.getStatus());
                                Log.d(TAG, "用户名注册返回Msg== " + zhuce_return_bean.getMsg());

                                // A reply message of "ok" counts as success. Otherwise status -1
                                // sends code 10 (email already bound), and any other status sends
                                // code 1 (name taken).
                                if (!("ok").equals(zhuce_return_bean.getMsg())) {
                                    if (-1 == zhuce_return_bean.getStatus()) {
                                        handler.sendEmptyMessage(10);
                                    } else {
                                        handler.sendEmptyMessage(1);

                                    }

                                } else {
                                    // On success the toast goes through handler, then this
                                    // callback starts Logins and finishes the activity.
                                    handler.sendEmptyMessage(3);
                                    Intent intent = new Intent(User_zhuce.this, Logins.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                        // The button is recoloured right after enqueueing, before any reply
                        // arrives.
                        zhuce_success.setBackgroundColor(Color.parseColor("#A5D4FC"));


                    } else if (!user_email_flag) {
                        // When the gate fails, a false email flag takes priority over the generic
                        // "complete the information" toast.
                        Utiltoast.showToast(User_zhuce.this, "邮箱格式有误");
                    } else {
                        Utiltoast.showToast(User_zhuce.this, "请完善信息");
                    }
                }

            }

        });
    }

    /**
     * Focus listeners for the user-name panel. Each reads its field on every focus change,
     * validates only on focus loss, and hides the matching error when focus returns.
     */
    private void jianting() {
        //账户名
        input_user_error_four.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                account = input_user_error_four.getText().toString();//得到用户名
                if (!hasFocus) {
                    // One or more letters, then 5 to 14 letters, digits or underscores. "abc123"
                    // matches; "abc12" is too short, since six characters are needed; "1abc23"
                    // fails on the leading digit; "a" plus 20 digits fails. An all-letter name of
                    // any length from 6 up matches, because the leading letter run absorbs the
                    // excess.
                    String accountok = "^[a-zA-Z]+[0-9a-zA-Z_]{5,14}$";
                    Pattern pattern = Pattern.compile(accountok);
                    Matcher matcher = pattern.matcher(account);
                    // username follows the regex alone. The server check below only changes the
                    // UI: it locks the field on "ok" and otherwise shows the reply text.
                    username = matcher.matches();

                    if (!username) {
                        textname_error.setText("用户名不符合规范");
                        textname_error.setVisibility(View.VISIBLE);
                    } else {
                        // Posts just the account to CHECK_ACCOUNT; a failed call does nothing,
                        // leaving the field unlocked and no message shown.
                        OkHttpClient okHttpClient = new OkHttpClient();
                        RequestBody formBody = new FormBody.Builder()
                                .add("account", account)
                                .build();
                        Request request = new Request.Builder()
                                .url(Constans.CHECK_ACCOUNT)
                                .post(formBody)
                                .build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseBody = response.body().string();
                                zhuce_return_bean = JSON.parseObject(responseBody, Zhuce_return_bean.class);
                                if (("ok").equals(zhuce_return_bean.getMsg())) {
                                    handler.sendEmptyMessage(8);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        });

                    }
                } else {
                    // Gaining focus sets username back to true; the next focus loss evaluates it
                    // again.
                    username = true;
                    textname_error.setVisibility(View.GONE);
                }


            }
        });
        //失去焦点时判断第一次密码
        user_name_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                password = user_name_pwd.getText().toString();

                if (!hasFocus) {
                    // Uses the same pattern as the user name, so "abc123" passes and "123abc"
                    // fails; pwd takes the result.
                    String passwordok = "^[a-zA-Z]+[0-9a-zA-Z_]{5,14}$";
                    Pattern pattern = Pattern.compile(passwordok);
                    Matcher matcher = pattern.matcher(password);
                    boolean passwords = matcher.matches();

                    if (!passwords) {
                        pwd = false;
                        uer_pwd_errpr.setVisibility(View.VISIBLE);
                    } else {
                        pwd = true;
                    }
                } else {
                    uer_pwd_errpr.setVisibility(View.GONE);
                }
            }
        });

        //失去焦点时判断第二次输入密码是否正确
        second_user_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                second_password = second_user_pwd.getText().toString();

                if (!hasFocus) {
                    String secondpassword = "^[a-zA-Z]+[0-9a-zA-Z_]{5,14}$";
                    Pattern pattern = Pattern.compile(secondpassword);
                    Matcher matcher = pattern.matcher(second_password);
                    boolean secondpwd = matcher.matches();

                    // The error shows when the second entry fails the pattern or differs from
                    // password as last stored by the first listener or the submit. Only a later
                    // focus gain hides it.
                    if (!secondpwd || !second_password.equals(password)) {
                        second_pwd_error.setVisibility(View.VISIBLE);
                    }
                } else {
                    second_pwd_error.setVisibility(View.GONE);
                }
            }
        });

        //失去焦点时判断填写的姓名
        test_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                real_name = test_name.getText().toString();
                if (!hasFocus) {
                    String my_name = "^[\\u4e00-\\u9fa5]{2,4}$";
                    Pattern pattern = Pattern.compile(my_name);
                    Matcher matcher = pattern.matcher(real_name);
                    boolean names = matcher.matches();

                    if (!names) {
                        user_name_error.setVisibility(View.VISIBLE);
                    }
                } else {
                    names = true;
                    user_name_error.setVisibility(View.GONE);

                }
            }
        });


        //判断身份证号
        user_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                id_card = user_idcard.getText().toString();

                if (!hasFocus) {
                    // The first branch is 18 characters. It takes a nonzero digit, five digits, a
                    // year starting 18, 19, 2x or 3x plus two digits, month 01–12, and day 01–09,
                    // 11–19, 21–29, 10, 20, 30 or 31. Then come three digits and a digit or X/x.
                    // For example, 110105199001011234 splits as 1, 10105, 19, 90, 01, 01, 123, 4.
                    // The second branch is all digits with a two-digit year and two trailing
                    // digits.
                    String idcard = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}$)";
                    Pattern pattern = Pattern.compile(idcard);
                    Matcher matcher = pattern.matcher(id_card);
                    boolean ids = matcher.matches();
                    // Only a match writes my_id; a mismatch leaves the flag and the hidden error
                    // as they were.
                    if (ids) {
                        my_id = true;
                    }
                } else {
                    user_idcard_error.setVisibility(View.GONE);
                }
            }
        });
        //邮箱判断
        user_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //邮箱为选填项
                email = user_email.getText().toString();
                // On focus loss a mismatch shows the error; whether the email blocks submission is
                // decided at submit time.
                if (!hasFocus) {
                    String emails = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                    Pattern pattern = Pattern.compile(emails);
                    Matcher matcher = pattern.matcher(email);
                    boolean email_test = matcher.matches();
                    if (!email_test) {
                        user_email_error.setVisibility(View.VISIBLE);
                    }
                } else {
                    user_email_error.setVisibility(View.GONE);
                }
            }
        });


    }

    //验证手机号码的格式是否正确
    public boolean isMobileNO(String mobiles) {
        // Eleven digits: a listed three-digit prefix, then eight digits. [^4,\D] means any digit
        // but 4, and [0,4-9] allows 180 and 184–189. "13812345678" matches, while "15412345678"
        // and "18112345678" fail.
        Pattern p = Pattern.compile("^((13[0-9])|(14[5|7])|(17[0-8])|(15[^4,\\D])|(18[0,4-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();

    }

    /**
     * Installs the phone-panel listeners. The send-code path is click, CHECK_iphone reply, message
     * 11, then iphone_code.
     */
    private void sendiphone() {

        //校验手机号
        input_iphone_error_four.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_ipnone = input_iphone_error_four.getText().toString();
                if (!hasFocus) {
                    // Empty text gets the "cannot be empty" hint; anything else is judged by
                    // isMobileNO.
                    if (iphone_ipnone.equals("") || iphone_ipnone == null) {
                        inphoe_number.setText("手机号码不能为空！");
                        inphoe_number.setVisibility(View.VISIBLE);
                    } else {
                        if (!isMobileNO(iphone_ipnone)) {
                            inphoe_number.setText("手机号码格式错误，请检查！");
                            inphoe_number.setVisibility(View.VISIBLE);

                        } else {
                            // A well-formed number sets iphones_flag before any reply. Reply
                            // status 0 shows the reply text through message 5 without clearing the
                            // flag; any other status sets it true again.
                            send_iphone.setClickable(true);
                            iphones_flag = true;

                            OkHttpClient okHttpClient = new OkHttpClient();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("phone", iphone_ipnone)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(Constans.CHECK_iphone)
                                    .post(formBody)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data_iphone = response.body().string();
                                    zhuce_return_bean = JSON.parseObject(data_iphone, Zhuce_return_bean.class);
                                    if (0 == zhuce_return_bean.getStatus()) {
                                        handler.sendEmptyMessage(5);
                                    } else {
                                        iphones_flag = true;
                                    }

                                }
                            });


                        }
                    }
                } else {
                    inphoe_number.setVisibility(View.GONE);
                }

            }
        });

        //发送验证码
        send_iphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iphone_ipnone = input_iphone_error_four.getText().toString();
                // Looser than isMobileNO: any 11 digits starting 13, 14, 15, 17 or 18. So
                // "15412345678" passes here although it is rejected on focus loss.
                String iphones = "^1(3|4|5|7|8)\\d{9}$";
                Pattern pattern = Pattern.compile(iphones);
                Matcher matcher = pattern.matcher(iphone_ipnone);
                boolean iphone_test = matcher.matches();

                // A mismatch only makes the hint visible, which keeps whatever text the phone
                // listener last put there.
                if (!iphone_test) {
                    inphoe_number.setVisibility(View.VISIBLE);
                } else {
                    send_iphone.setClickable(true);
                    iphones_flag = true;

                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("phone", iphone_ipnone)
                            .build();
                    Request request = new Request.Builder()
                            .url(Constans.CHECK_iphone)
                            .post(formBody)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data_iphone = response.body().string();
                            zhuce_return_bean = JSON.parseObject(data_iphone, Zhuce_return_bean.class);
                            // "ok" posts 11, which hides the hints and calls iphone_code on the
                            // main thread; any other message posts 5, which shows the reply text
                            // under the phone field.
                            if (("ok").equals(zhuce_return_bean.getMsg())) {
                                handler.sendEmptyMessage(11);
                            } else {
                                handler.sendEmptyMessage(5);
                            }

                        }
                    });


                }


            }
        });

        //判断验证码格式是否正确
        iphone_check.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_code = iphone_check.getText().toString();
                if (!hasFocus) {
                    // Exactly six ASCII digits: "123456" sets the flag and posts 7 to hide the
                    // hint, while "12345" or "12a456" clear it and post 6 to show it.
                    String passwordok = "^[0-9]{6}$";
                    Pattern pattern = Pattern.compile(passwordok);
                    Matcher matcher = pattern.matcher(iphone_code);
                    boolean passwords = matcher.matches();
                    if (passwords) {
                        iphone_code_flag = true;
                        handler.sendEmptyMessage(7);
                    } else {
                        iphone_code_flag = false;
                        handler.sendEmptyMessage(6);
                    }
                }

            }
        });

        //判断手机注册界面的密码是否合格
        iphone_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_pwd_check = iphone_pwd.getText().toString();
                if (!hasFocus) {
                    // Same pattern as the user-name password: letters first, six characters at
                    // least, e.g. "abc123".
                    String passwordok = "^[a-zA-Z]+[0-9a-zA-Z_]{5,14}$";
                    Pattern pattern = Pattern.compile(passwordok);
                    Matcher matcher = pattern.matcher(iphone_pwd_check);
                    boolean passwords = matcher.matches();
                    if (!passwords) {
                        iphone_pwd_flag = false;
                        iphone_pwds.setVisibility(View.VISIBLE);
                    } else {
                        iphone_pwd_flag = true;
                    }
                } else {
                    iphone_pwds.setVisibility(View.GONE);
                }
            }
        });

        //验证手机账号的真实姓名
        iphone_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_name_check = iphone_name.getText().toString();
                if (!hasFocus) {
                    String my_name = "^[\\u4e00-\\u9fa5]{2,4}$";
                    Pattern pattern = Pattern.compile(my_name);
                    Matcher matcher = pattern.matcher(iphone_name_check);
                    boolean names = matcher.matches();
                    // iphone_name_flag becomes true whatever the match. A valid name also locks
                    // the field with TYPE_NULL, and an invalid one only shows the error.
                    iphone_name_flag = true;
                    if (!names) {
                        iphone_name_error.setVisibility(View.VISIBLE);
                    } else {
                        iphone_name.setInputType(InputType.TYPE_NULL);
                    }
                } else {
                    iphone_name_error.setVisibility(View.GONE);
                }


            }
        });


        //验证手机账号的身份证号
        iphone_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_idcrad = iphone_idcard.getText().toString();
                if (!hasFocus) {
                    String idcard = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}$)";
                    Pattern pattern = Pattern.compile(idcard);
                    Matcher matcher = pattern.matcher(iphone_idcrad);
                    boolean ids = matcher.matches();

                    // A valid ID sets iphone_id and locks the field; an invalid one only shows the
                    // error and leaves the flag unchanged.
                    if (!ids) {
                        iphone_idcard_reeor.setVisibility(View.VISIBLE);
                    } else {
                        iphone_id = true;
                        iphone_idcard.setInputType(InputType.TYPE_NULL);
                    }
                } else {
                    iphone_idcard_reeor.setVisibility(View.GONE);
                }
            }
        });

        //验证手机注册界面的邮箱
        iphne_emails.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_email = iphne_emails.getText().toString();
                if (!hasFocus) {
                    String emails = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                    Pattern pattern = Pattern.compile(emails);
                    Matcher matcher = pattern.matcher(iphone_email);
                    boolean email_test = matcher.matches();

                    if (!email_test) {
                        iphone_email_error.setVisibility(View.VISIBLE);
                    } else {
                        iphone_email_error.setVisibility(View.GONE);
                    }
                } else {
                    // Gaining focus here also recolours zhuce_success, the user-name panel's
                    // submit button.
                    zhuce_success.setBackgroundColor(Color.parseColor("#A5D4FC"));
                    iphone_email_error.setVisibility(View.GONE);

                }
            }
        });


        //手机号注册提交
        iphone_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and code are re-read here. The phone number and password come from the
                // values the listeners last stored.
                iphone_email = iphne_emails.getText().toString();
                iphone_code = iphone_check.getText().toString();

                //获取注册渠道字符串
                read = new Read();
                String content = read.getStr();

                String register_way = "2";

                //邮箱
                String emails = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                Pattern pattern = Pattern.compile(emails);
                Matcher matcher = pattern.matcher(iphone_email);
                boolean email_test = matcher.matches();
                // An empty email passes. A mismatch only shows the error and leaves
                // iphone_email_flag at its previous value, which starts false.
                if (iphone_email.length() == 0) {
                    iphone_email_flag = true;
                } else if (!email_test) {
                    iphone_email_error.setVisibility(View.VISIBLE);
                } else {
                    iphone_email_flag = true;
                    iphone_email_error.setVisibility(View.GONE);
                }

                String promote_id;
                String promote_account;
                if (content == null || content.equals("")){
                    promote_id = "0";
                    promote_account = "自然注册";
                } else {
                    qudao_info = JSON.parseObject(content, Qudao_info.class);
                    promote_id = qudao_info.getPromote_id();
                    promote_account = qudao_info.getPromote_account();

                }

                //获取IP地址
                getIPAddress = new GetIPAddress();
                register_ip = getIPAddress.GetIp();

                // iphone_pwd_check stays null until the password field has changed focus at least
                // once, and until then this toast is shown.
                if (iphone_pwd_check == null) {
                    Utiltoast.showToast(User_zhuce.this, "密码不能为空！");

                } else {
                    // The code only has to be non-empty here; its six-digit format counts through
                    // iphone_code_flag.
                    if (iphone_code == null || iphone_code.length() == 0) {
                        Utiltoast.showToast(User_zhuce.this, "验证码不能为空！");
                    } else {
                        //生成提交的密码和签名
                        aesUtils = new AESUtils();
                        String pwd_aesafter = aesUtils.encrypt(iphone_pwd_check, "AES_KEY_16_CHARS");//AES加密
                        base64 = new Base64();
                        String pwd_base64after = base64.getBase64(pwd_aesafter);//Base64再次加密得到提交给后台的密码

                        md5 = new Md5();
                        // The phone vcode input joins phone, code, encoded password, email, IP,
                        // promote_id, promote_account, "2" and the trailing constant, in that
                        // order. Each value must equal its posted field.
                        String returnmd5 = "" + iphone_ipnone + iphone_code + pwd_base64after + iphone_email + register_ip + promote_id + promote_account + "2" + "MD5_SALT_PLACEHOLDER";
                        String md5afters = md5.getMD5(returnmd5);
                        // All seven phone flags must hold. Otherwise an email flag failure gets
                        // its own toast before the generic one.
                        if (iphones_flag && iphone_pwd_flag && iphone_name_flag && iphone_id && iphone_email_flag && inphoe_xieyi && iphone_code_flag) {
                            OkHttpClient okHttpClient = new OkHttpClient();
                            RequestBody formBody = new FormBody.Builder()
                                    .add("phone", iphone_ipnone)
                                    .add("phonecode", iphone_code)
                                    .add("password", pwd_base64after)
                                    .add("email", iphone_email)
                                    .add("register_ip", register_ip)
                                    .add("promote_id", promote_id)
                                    .add("promote_account", promote_account)
                                    .add("vcode", md5afters)
                                    .add("register_way", register_way)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(Constans.IPHONES)
                                    .post(formBody)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new okhttp3.Callback() {


                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.e("TAG", "失败" + e);

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                    Log.d(TAG, "注册返回 status == " + zhuce_return_bean.getStatus());
                                    Log.d(TAG, "注册返回 msg == " + zhuce_return_bean.getMsg());
                                    // Unlike the user-name path, a non-"ok" reply is toasted
                                    // directly from this callback with the reply text, and both
                                    // status branches build the same message.
                                    if (!("ok").equals(zhuce_return_bean.getMsg())) {
                                        if (-1 == zhuce_return_bean.getStatus()) {
                                            Utiltoast.showToast(User_zhuce.this, "注册失败：" + zhuce_return_bean.getMsg());
                                        } else {
                                            Utiltoast.showToast(User_zhuce.this, "注册失败：" + zhuce_return_bean.getMsg());
                                        }

                                    } else {
                                        handler.sendEmptyMessage(3);
                                        Intent intent = new Intent(User_zhuce.this, Logins.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                }
                            });
                            // The button is recoloured right after enqueueing, whatever the reply
                            // turns out to be.
                            iphone_submit.setBackgroundColor(Color.parseColor("#CDE8FF"));

                        } else if (!iphone_email_flag) {
                            Utiltoast.showToast(User_zhuce.this, "邮箱格式有误！");
                        } else {
                            Utiltoast.showToast(User_zhuce.this, "请完善注册信息");
                        }
                    }
                }

            }
        });


    }

    /**
     * 开始倒计时并请求发送验证码
     */

    public void iphone_code() {
        // The countdown is 60 000 ms with 1 000 ms ticks, and it starts before the request.
        // Neither callback below acts, so it runs to the end whatever the outcome.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();

        // Posts only the phone number stored in iphone_ipnone to IPHONE_YANZ.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("phone", iphone_ipnone)
                .build();
        Request request = new Request.Builder()
                .url(Constans.IPHONE_YANZ)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });


    }

    /**
     * As an inner class it can reach send_iphone directly. iphone_code starts it from the handler
     * on the main thread, so its callbacks can touch the views.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left by integer division, e.g. 59 400 ms shows 59. Each tick
            // keeps send_iphone unclickable.
            send_iphone.setClickable(false);
            send_iphone.setTextSize(12);
            send_iphone.setText(millisUntilFinished / 1000 + " 秒后重新发送");

        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button text and clickability are restored so another
            // code can be requested.
            send_iphone.setText("重新获取验证码");
            send_iphone.setClickable(true);
            send_iphone.setTextSize(12);
            send_iphone.setBackgroundColor(Color.parseColor("#A4D4FC"));
        }

    }


}
