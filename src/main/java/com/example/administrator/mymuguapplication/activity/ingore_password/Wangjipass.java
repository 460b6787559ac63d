/*
 * Runs a two-step password reset screen. The first button posts the entered account to the server,
 * and if the reply carries a phone number the handler switches to the second panel and fills that
 * number in. Leaving the phone field checks the account and phone pair. Tapping the send-code text
 * starts a 60-second countdown and asks for an SMS code. Leaving the code and new-password fields
 * sets the yanz and new_password flags, while the pair check sets ipohone. Submit posts the reset
 * only when both passwords match and all three flags are true, with network callbacks updating
 * views by sending integer codes to the handler.
 */
package com.example.administrator.mymuguapplication.activity.ingore_password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Wangjipass extends AppCompatActivity {
    private final String TAG = "Wangjipass";
    private LinearLayout wangji_pwd_one;
    private ImageView login_my;
    private Button wangji_pwd_one_button;
    private LinearLayout wangji_pwd_two;
    private RadioButton btn_libao;
    private RadioButton btn_index;
    private RelativeLayout second_pwd;
    private EditText zahnghao;
    private TextView error_account;
    private TextView ingore_pwd;
    private EditText input_iphone_error_four;
    private TextView pwd_find_errpr;
    private EditText iphone_code_pwd;
    private TextView iphone_code_erroe;
    private TextView pwd_one;
    private EditText pwd_two;
    private TextView pwd_two_error;
    /**
     * Holds the last parsed server reply. Each of the three response callbacks overwrites it, so
     * its status only means something inside the callback that has just parsed it.
     */
    private Zhuce_return_bean zhuce_return_bean;
    private NoDoubleClickUtils noDoubleClickUtils;
    private EditText uodate_mypwd;
    private Button wangji_pwd_two_button;
    /**
     * Account typed in step one, stored on every click of the first button. The phone check, the
     * signature string and the reset request all read it, and it stays null until that button has
     * been pressed.
     */
    String update_account;
    /**
     * First new password, read each time its field gains or loses focus. Submit compares it to the
     * confirmation field and checks that it is not empty.
     */
    String new_pwd;
    /**
     * Phone number last read from the phone field. It is refreshed on that field's focus changes
     * and on each send-code tap, then reused by the signature and the reset request.
     */
    private String iphone_ipnone;
    private String iphone_code;
    private ImageView ivEye;
    private ImageView ivEyeTwo;
    /**
     * Whether the next eye tap should show the text in clear. Both eye icons read and flip this
     * one flag.
     */
    private boolean ifshowpwd = true;
    private boolean yanz = false;//手机验证码是否已填写
    private boolean ipohone = false;//手机号是否与账号匹配
    private boolean new_password = false;//新密码输入是否正确
    private AESUtils aesUtils;
    private Base64 base64;
    private Md5 md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wangjipass);
        initview();
        // Makes the send-code text respond to taps from the start; the countdown later turns this
        // off and on again.
        ingore_pwd.setClickable(true);
        initdata();

    }

    /**
     * Installs every listener and creates the countdown timer. Nothing touches the network until
     * the user acts, and the send-code listener relies on timeCount having been assigned here
     * first.
     */
    private void initdata() {
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with ifshowpwd true, a tap removes the transformation so the password
                // shows in clear with the open-eye image. The flag then turns false, so the next
                // tap masks the text again.
                if (ifshowpwd) {
                    uodate_mypwd.setTransformationMethod(null);
                    ivEye.setImageResource(R.drawable.kejian);
                } else {
                    uodate_mypwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEye.setImageResource(R.drawable.bukejian);
                }
                ifshowpwd = !ifshowpwd;
            }
        });
        ivEyeTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ifshowpwd) {
                    pwd_two.setTransformationMethod(null);
                    ivEyeTwo.setImageResource(R.drawable.kejian);
                } else {
                    pwd_two.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEyeTwo.setImageResource(R.drawable.bukejian);
                }
                ifshowpwd = !ifshowpwd;
            }
        });
        //从忘记密码到找回密码输入验证手机号的失焦
        input_iphone_error_four.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String url = Constans.YANZ_IPHONE;
                // The phone text is read on both gaining and losing focus, so iphone_ipnone holds
                // the latest typed number either way.
                iphone_ipnone = input_iphone_error_four.getText().toString();
                if (!hasFocus) {

                    // Because update_account is null until step one has run, leaving this field
                    // before that only shows the prompt and sends nothing.
                    if (iphone_ipnone == null || update_account == null) {

                        Utiltoast.showToast(Wangjipass.this, "请完善信息");
                    } else {
                        // Status -1 and 0 become handler codes 10 and 11, which show the matching
                        // error under the field. Status 1 sets ipohone and then posts 12 to hide
                        // it. onError and onResponse are empty, so a failed request leaves ipohone
                        // as it was.
                        OkHttpUtils.post().url(url)
                                .addParams("account", update_account)
                                .addParams("phone", iphone_ipnone)
                                .build()
                                .execute(new com.zhy.http.okhttp.callback.Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                                        // parseNetworkResponse runs on the library's worker
                                        // thread, which is why every view change goes through the
                                        // handler.
                                        String retuns = response.body().string();
                                        zhuce_return_bean = JSON.parseObject(retuns, Zhuce_return_bean.class);
                                        if (-1 == zhuce_return_bean.getStatus()) {
                                            handler.sendEmptyMessage(10);
                                        } else if (zhuce_return_bean.getStatus() == 0) {
                                            handler.sendEmptyMessage(11);
                                        } else if (1 == zhuce_return_bean.getStatus()) {
                                            // The flag is set before the message is posted, so
                                            // submit sees it as soon as the check passes. Any
                                            // other status leaves the earlier value in place.
                                            ipohone = true;
                                            handler.sendEmptyMessage(12);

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
                } else {
                    // Regaining focus hides the earlier mismatch text so the user can retype the
                    // number.
                    pwd_find_errpr.setVisibility(View.GONE);

                }
            }
        });
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image only closes this screen.
                finish();
            }
        });

        // 获取要设置的账号
        wangji_pwd_one_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read before the double-click test, so the latest text is stored
                // even when the click is rejected.
                update_account = zahnghao.getText().toString();
                noDoubleClickUtils = new NoDoubleClickUtils();
                if (noDoubleClickUtils.isDoubleClick()) {
                    Utiltoast.showToast(Wangjipass.this, "请不要重复点击");
                } else {
                    // An empty account shows the inline error and sends no request.
                    if (update_account == null || update_account.length() == 0) {
                        error_account.setVisibility(View.VISIBLE);
                    } else {
                        OkHttpClient okHttpClient = new OkHttpClient();
                        RequestBody requestBody = new FormBody.Builder()
                                .add("account", update_account)
                                .build();
                        Request request = new Request.Builder()
                                .url(Constans.IPHONE_OK)
                                .post(requestBody)
                                .build();
                        Call call = okHttpClient.newCall(request);
                        // The callback runs on OkHttp's background thread. Failures are ignored,
                        // so on a network error the screen simply stays on step one.
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseText = response.body().string();
                                Log.i(TAG, "忘记密码返回：" + responseText);
                                zhuce_return_bean = JSON.parseObject(responseText, Zhuce_return_bean.class);
                                // Status 0 passes the server's own message text to code 13, which
                                // shows it as a toast.
                                if (zhuce_return_bean.getStatus() == 0) {
                                    String msg = zhuce_return_bean.getMsg();
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", msg);
                                    message.setData(bundle);
                                    message.what = 13;
                                    handler.sendMessage(message);
                                } else if (1 == zhuce_return_bean.getStatus()) {
                                    // With status 1, an empty msg leads to code 14's
                                    // no-bound-phone toast. Otherwise msg is treated as the phone
                                    // number, and code 1 writes it into the phone field while
                                    // switching to the second panel.
                                    if (zhuce_return_bean.getMsg() == null || "".equals(zhuce_return_bean.getMsg())) {
                                        handler.sendEmptyMessage(14);
                                    } else {
                                        if (zhuce_return_bean.getMsg().length() != 0) {
                                            String iphone = zhuce_return_bean.getMsg();
                                            Message message = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("iphone", iphone);
                                            message.setData(bundle);
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    }

                                }
                            }
                        });

                    }
                }

            }
        });

        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the second_pwd layout and hides both step panels; the phone field is also
                // made non-clickable.
                input_iphone_error_four.setClickable(false);
                wangji_pwd_one.setVisibility(View.GONE);
                wangji_pwd_two.setVisibility(View.GONE);
                second_pwd.setVisibility(View.VISIBLE);

            }
        });
        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_iphone_error_four.setClickable(false);
                // Brings the step-two panel back and hides the other two layouts.
                wangji_pwd_two.setVisibility(View.VISIBLE);
                wangji_pwd_one.setVisibility(View.GONE);
                second_pwd.setVisibility(View.GONE);
            }
        });
        // 从找回密码获取手机验证码的监听事件
        timeCount = new TimeCount(60000, 1000);
        ingore_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击获取验证码时,就开始计时啦
                timeCount.start();
                // The countdown has already started at this point, whether or not the phone field
                // holds a number and whether or not the request later succeeds.
                iphone_ipnone = input_iphone_error_four.getText().toString();
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("phone", iphone_ipnone)
                        .build();
                Request request = new Request.Builder()
                        .url(Constans.IPHONE_YANZ)
                        .post(requestBody)
                        .build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The reply body is only logged. Whether the code was actually sent has no
                        // effect on any flag or view.
                        Log.e("TAG", "发送手机验证码" + response.body().string());
                    }
                });

            }
        });
        //判断验证码是否已填写

        iphone_code_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iphone_code = iphone_code_pwd.getText().toString();
                if (!hasFocus) {
                    // When the field loses focus, message 2 hides the code error and yanz becomes
                    // true. The code's content is not checked here; it is only sent with the reset
                    // request.
                    if (iphone_ipnone == null || iphone_code == null) {
                        iphone_code_erroe.setVisibility(View.VISIBLE);

                    } else {
                        handler.sendEmptyMessage(2);
                        yanz = true;
                    }
                }
            }
        });


        //判断第一次输入的密码是否是符合规则
        uodate_mypwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                new_pwd = uodate_mypwd.getText().toString();
                // Requires at least one leading letter followed by 5 to 14 letters, digits or
                // underscores. Example: "abc123" matches as "a" plus "bc123"; "ab12" is too short,
                // and "1abc23" fails because it starts with a digit.
                String accountok = "^[a-zA-Z]+[0-9a-zA-Z_]{5,14}$";
                Pattern pattern = Pattern.compile(accountok);
                Matcher matcher = pattern.matcher(new_pwd);
                boolean username = matcher.matches();
                if (!username) {
                    pwd_one.setVisibility(View.VISIBLE);
                } else {
                    new_password = true;
                    pwd_one.setVisibility(View.GONE);
                }
            }
        });

        pwd_two.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        wangji_pwd_two_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation and the code are read fresh at submit time. The account, phone
                // and first password come from earlier events.
                String new_pwd_second = pwd_two.getText().toString();
                iphone_code = iphone_code_pwd.getText().toString();

                aesUtils = new AESUtils();
                // The confirmation text is the one encrypted. It is only sent after the match with
                // new_pwd has been checked, so both hold the same value.
                String pwd_aesafter = aesUtils.encrypt(new_pwd_second, "AES_KEY_16_CHARS");
                base64 = new Base64();
                // The AES output is Base64-encoded before being used both in the signature and as
                // the password parameter.
                String pwd_base64after = base64.getBase64(pwd_aesafter);
                md5 = new Md5();
                // 签名：账号 + 手机号 + 验证码 + 加密后的密码 + 密钥
                String returnmd5 = update_account + iphone_ipnone + iphone_code + pwd_base64after + "MD5_SALT_PLACEHOLDER";
                // The digest is sent as vcode alongside the same fields it was built from. Any
                // change to the concatenation order alters the value.
                final String md5afters = md5.getMD5(returnmd5);
                // The checks run in a fixed order: empty first password, empty confirmation, then
                // empty code, each with its own toast. Only then are the match and the flags
                // tested.
                if (new_pwd == null || new_pwd.equals("")) {
                    Utiltoast.showToast(Wangjipass.this, "密码不能为空");
                } else {
                    if (new_pwd_second == null || new_pwd_second.equals("")) {
                        Utiltoast.showToast(Wangjipass.this, "请确认密码");

                    } else {
                        if (iphone_code == null || iphone_code.length() == 0) {
                            Utiltoast.showToast(Wangjipass.this, "验证码不能为空");

                        } else {
                            // The request goes out only when the passwords match and yanz, ipohone
                            // and new_password are all true.
                            if (new_pwd.equals(new_pwd_second) && yanz && ipohone && new_password) {
                                String url = Constans.INGOR_PWD;
                                OkHttpUtils.post().url(url)
                                        .addParams("account", update_account)
                                        .addParams("phone", iphone_ipnone)
                                        .addParams("phonecode", iphone_code)
                                        .addParams("password", pwd_base64after)
                                        .addParams("vcode", md5afters)
                                        .build()
                                        .execute(new com.zhy.http.okhttp.callback.Callback() {

                                            @Override
                                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                                // Status 1 opens the login screen, posts the success
                                                // toast and closes this one. Any other status
                                                // forwards the server msg to code 3 as a toast.
                                                zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                                Log.i(TAG, "Msg == " + zhuce_return_bean.getMsg());
                                                String message = zhuce_return_bean.getMsg();
                                                Log.i(TAG, "parseNetworkResponse: message == " + message);
                                                if (1 == zhuce_return_bean.getStatus()) {
                                                    Intent intent = new Intent(Wangjipass.this, Logins.class);
                                                    startActivity(intent);
                                                    handler.sendEmptyMessage(15);
                                                    finish();
                                                } else {
                                                    Message mMsg = new Message();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msg", message);
                                                    mMsg.setData(bundle);
                                                    mMsg.what = 3;
                                                    handler.sendMessage(mMsg);


                                                }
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
                            } else if (new_pwd.equals(new_pwd_second) && new_password) {
                                if (!ipohone) {
                                    Utiltoast.showToast(Wangjipass.this, "验证码有误");
                                } else {
                                    Utiltoast.showToast(Wangjipass.this, "信息填写有误");
                                }

                            } else {
                                // Reached when the passwords differ or the first password has not
                                // passed the pattern check.
                                Utiltoast.showToast(Wangjipass.this, "密码确认有误");
                            }
                        }
                    }
                }


            }
        });


    }


    private TimeCount timeCount;

    /**
     * Drives the send-code label. The label stays untappable from the first tick until onFinish
     * runs.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 这里是用来设置button 倒计时时的UI变化
            ingore_pwd.setClickable(false);
            ingore_pwd.setTextSize(12);
            // Integer division drops the remainder, so 59400 ms left shows as 59.
            ingore_pwd.setText(millisUntilFinished / 1000 + " 秒后重新发送");
        }

        @Override
        public void onFinish() {
            //这里是用来设置Button计时结束时的UI变化
            ingore_pwd.setText("重新获取验证码");
            ingore_pwd.setClickable(true);
            ingore_pwd.setTextSize(12);
            // Only onFinish sets a background colour, and onTick never resets it, so the label
            // keeps that colour during later countdowns.
            ingore_pwd.setBackgroundColor(Color.parseColor("#A4D4FC"));
        }

    }

    /**
     * The handler is built while the activity is constructed on the main thread, so these cases
     * run there. Returning false lets the Handler's own handleMessage run as well, which is not
     * overridden here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Switches from step one to step two, clears the account error and fills in
                    // the phone number taken from the reply.
                    wangji_pwd_two.setVisibility(View.VISIBLE);
                    wangji_pwd_one.setVisibility(View.GONE);
                    error_account.setVisibility(View.GONE);
                    input_iphone_error_four.setText(msg.getData().getString("iphone"));
                    break;
                case 2:
                    iphone_code_erroe.setVisibility(View.GONE);
                    break;
                case 3:
                    String msg1 = msg.getData().getString("msg");
                    Utiltoast.showToast(Wangjipass.this, msg1);
                    break;
                case 4:
                    Utiltoast.showToast(Wangjipass.this, "`");
                    break;
                case 5:
                    Utiltoast.showToast(Wangjipass.this, "手机号或验证码不能为空");
                    break;
                case 6:
                    Utiltoast.showToast(Wangjipass.this, "请检查输入的手机号码是否正确");
                    break;
                case 7:
                    Utiltoast.showToast(Wangjipass.this, "签名验证失败");
                    break;
                case 8:
                    Utiltoast.showToast(Wangjipass.this, "服务器故障，请稍后重试");
                    break;
                case 9:
                    Utiltoast.showToast(Wangjipass.this, "请完善信息");
                    break;
                case 10:
                    pwd_find_errpr.setText("该用户还未绑定手机号");
                    pwd_find_errpr.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    pwd_find_errpr.setText("手机号码不匹配");
                    pwd_find_errpr.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    pwd_find_errpr.setVisibility(View.GONE);
                    break;
                case 13:
                    // msg1 is the variable declared under case 3. All cases of a switch share one
                    // scope, so it can be assigned here without a new declaration.
                    msg1 = msg.getData().getString("msg");
                    Utiltoast.showToast(Wangjipass.this, msg1);
                    break;
                case 14:
                    Utiltoast.showToast(Wangjipass.this, "此账号没有绑定手机号");
                    break;
                case 15:
                    Utiltoast.showToast(Wangjipass.this, "修改密码成功");
                    break;


            }
            return false;
        }
    });

    /**
     * Binds each field to its layout id. Every cast must match the widget type in
     * activity_wangjipass, or a ClassCastException is thrown when the screen is created.
     */
    private void initview() {
        wangji_pwd_one = (LinearLayout) findViewById(R.id.wangji_pwd_one);
        login_my = (ImageView) findViewById(R.id.login_my);
        wangji_pwd_one_button = (Button) findViewById(R.id.wangji_pwd_one_button);
        wangji_pwd_two = (LinearLayout) findViewById(R.id.wangji_pwd_two);
        btn_libao = (RadioButton) findViewById(R.id.btn_libao);
        btn_index = (RadioButton) findViewById(R.id.btn_index);
        second_pwd = (RelativeLayout) findViewById(R.id.second_pwd);
        zahnghao = (EditText) findViewById(R.id.zahnghao);
        error_account = (TextView) findViewById(R.id.error_account);
        ingore_pwd = (TextView) findViewById(R.id.ingore_pwd);
        input_iphone_error_four = (EditText) findViewById(R.id.input_iphone_error_four);
        pwd_find_errpr = (TextView) findViewById(R.id.pwd_find_errpr);
        iphone_code_pwd = (EditText) findViewById(R.id.iphone_code_pwd);
        iphone_code_erroe = (TextView) findViewById(R.id.iphone_code_erroe);
        pwd_one = (TextView) findViewById(R.id.pwd_one);
        pwd_two = (EditText) findViewById(R.id.pwd_two);
        pwd_two_error = (TextView) findViewById(R.id.pwd_two_error);
        uodate_mypwd = (EditText) findViewById(R.id.uodate_mypwd);
        wangji_pwd_two_button = (Button) findViewById(R.id.wangji_pwd_two_button);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        ivEyeTwo = (ImageView) findViewById(R.id.iv_eye_two);

    }
}
