/*
 * Click listeners set up in initdata drive the steps, and the network callbacks report each
 * outcome to the handler as a message code. The unbind and bind requests are built the same way.
 * Each sends the account name (stored under "status" in the "user" preferences), the number, the
 * typed SMS code and the saved "msg" value as sign. Each also sends an MD5 digest of account +
 * number + code + a fixed suffix string as vcode. Two countdown timers lock their send-code
 * buttons for 60 seconds. newiphone carries the new number from the check step to sending its code
 * and binding it.
 */
package com.example.administrator.mymuguapplication.activity.bing_iphone;

import android.content.Context;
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
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Changes the bound phone number in steps. Panel one shows the masked current number. Panel two
 * verifies the old number with an SMS code and unbinds it through JIBANG_OLD. The new number is
 * then checked through CHECK_iphone, gets its own code, and is bound through BANGDING_SUCCEED.
 */
public class Update_iphone extends AppCompatActivity {

    private Button updata_four;
    private ImageView login_my;
    private Button updata_one;
    private Button updata_three;
    private Button updata_five;
    private TextView updata_iph;
    /**
     * The current number from the "myiphone" extra. It fills the read-only field on panel two,
     * must match that field before a code is sent, and is signed in the unbind request.
     */
    private String myphone;
    /**
     * TimeCount locks the old-number send button, and TimeCounts locks the new-number one.
     */
    private TimeCount timeCount;
    private TimeCounts timeCounts;
    /**
     * Overwritten by each request's reply; only its status is read.
     */
    private Zhuce_return_bean zhuce_return_bean;
    private TextView update_send_code;
    private LinearLayout one;
    private LinearLayout two;
    private LinearLayout three;
    private LinearLayout four;
    private EditText input_iphone;
    private TextView old_iphone;
    private EditText old_iphone_code;
    private TextView old_iphone_yanz;
    private TextView new_account;
    private TextView new_iphone_code;
    private EditText new_iphone_code_flag;
    private EditText input_iphone_error_four;
    private TextView new_iphone_ti;
    private Md5 md5;
    private TextView new_iphone_codes;

    /**
     * Network callbacks report here. what 1 sends a code to newiphone. what 2 means binding
     * succeeded. what 3 shows a generic error dialog. what 4 means unbinding failed. what 5 means
     * unbinding succeeded, so panel three (the new number) is shown. what 6 means the new number
     * was refused. Network callbacks touch no view themselves.
     */
    private Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Intent intent;
            switch (message.what) {
                case 1:
                    new_iphone_ti.setVisibility( View.GONE );
                    // Sends the SMS code to the number now in newiphone. A failed send is only
                    // logged, and the countdown the click already started keeps running.
                    OkHttpUtils.post().url(Constans.IPHONE_YANZ).addParams( "phone", newiphone ).build()
                            .execute( new com.zhy.http.okhttp.callback.Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int i) throws Exception {
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    Log.e( "TAG", "发送验证码失败" );
                                }

                                @Override
                                public void onResponse(Object o, int i) {

                                }
                            });
                    break;
                //                更换手机成功
                case 2:
                    // This screen is not finished, so Back from My_info returns here.
                    intent = new Intent( Update_iphone.this, My_info.class );
                    startActivity( intent );
                    break;
                case 3:
                    AlertDialog.Builder builders = new AlertDialog.Builder( Update_iphone.this );
                    builders.setMessage( "未知错误" );
                    builders.create().show();
                    break;
                //                解绑失败
                case 4:
                    Utiltoast.showToast( Update_iphone.this, "解绑失败" );
                    break;
                //                解绑成功
                case 5:
                    Utiltoast.showToast( Update_iphone.this, "解绑成功" );
                    // Only panel three is made visible; panels one and two keep their current
                    // visibility.
                    three.setVisibility( View.VISIBLE );
                    break;
                //                新手机号不可用
                case 6:
                    // The same hint as for a number that fails the format check, here shown for a
                    // number the server refused.
                    new_iphone_ti.setVisibility( View.VISIBLE );
                    break;
            }
            return false;
        }
    } );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_update_iphone );
        initview();
        initdata();
    }

    private void initdata() {
//    获取数据
        myphone = getIntent().getStringExtra( "myiphone" );
        // Masks the characters at index 4 to 7: for 13812345678, substring(4, 8) is "2345", giving
        // 1381****678. replace() swaps every occurrence of that substring, not just the one at
        // index 4.
        String myphones = myphone.replace( myphone.substring( 4, 8 ), "****" );
        updata_iph.setText( myphones );
//            获取账户
        SharedPreferences sp = getSharedPreferences( "user", Context.MODE_PRIVATE );
        // The account name is read from the key "status". It is shown here and sent as account in
        // both signed requests.
        String name = sp.getString( "status", "" );
        new_account.setText( name );
//定义定时器
        timeCount = new TimeCount( 60000, 1000 );
        // 返回
        login_my.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        //第一个调整第二个
        updata_one.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel two shows the current number read-only, so the user only requests and
                // enters the old number's code.
                one.setVisibility( View.GONE );
                two.setVisibility( View.VISIBLE );
//                对接受控件的填充
                input_iphone.setFocusable( false );
                input_iphone.setText( myphone );

            }
        } );
//        验证原手机号并解绑
        updata_three.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences( "user", Context.MODE_PRIVATE );
                String name = sp.getString( "status", "" );
                String signs = sp.getString( "msg", "" );
                String url = Constans.JIBANG_OLD;
                String old_yanz_code = old_iphone_code.getText().toString();
                md5 = new Md5();
                // The digest joins account, current number, typed code and the suffix in that
                // order; the bind request uses the same order with the new number and its code.
                String returnmd5 = name + myphone + old_yanz_code + "MD5_SALT_PLACEHOLDER";
                String md5afters = md5.getMD5( returnmd5 );
//                判断输入物否为空
                if (myphone != null && old_yanz_code != null && myphone.length() != 0 && old_yanz_code.length() != 0) {
                    Log.e( "TAG", "account" + name + "phone" + myphone );
                    OkHttpUtils.post().url( url ).addParams( "account", name ).addParams( "phone", myphone ).addParams( "phonecode", old_yanz_code ).addParams( "sign", signs ).addParams( "vcode", md5afters ).build().execute( new com.zhy.http.okhttp.callback.Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            zhuce_return_bean = JSON.parseObject( response.body().string(), Zhuce_return_bean.class );
                            Log.e( "TAG", "" + zhuce_return_bean.getStatus() );
                            // Status 1 means unbinding succeeded (message 5); any other status
                            // sends message 4. A network error is only logged, and no message is
                            // sent.
                            if (1 == zhuce_return_bean.getStatus()) {
                                handler.sendEmptyMessage( 5 );
                            } else {
                                handler.sendEmptyMessage( 4 );
                            }
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.e( "TAG", "错误" + e );
                        }

                        @Override
                        public void onResponse(Object o, int i) {

                        }
                    } );
                } else {
                    Utiltoast.showToast( Update_iphone.this, "请完善信息" );
                }
            }
        } );
//        向原手机号发送验证码
        update_send_code.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                手机号码输入正确
                String iphone = input_iphone.getText().toString();
                // input_iphone was filled with myphone when panel two opened, so this matches
                // unless that field's text differs from the current number.
                if (myphone.equals( iphone )) {
                    old_iphone.setVisibility( View.GONE );
                    // The countdown starts before the request, so a failed send still locks the
                    // button for the full 60 s.
                    timeCount.start();
                    OkHttpUtils.post().url( Constans.IPHONE_YANZ ).addParams( "phone", myphone ).build().execute( new com.zhy.http.okhttp.callback.Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.e( "TAG", "失败" + e );
                        }

                        @Override
                        public void onResponse(Object o, int i) {

                        }
                    } );
                } else {
                    old_iphone.setVisibility( View.VISIBLE );
                }

            }
        } );
//        向新手机号发送验证码
        new_iphone_code.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                检验输入的手机号码是否正确，用正则表达式
                newiphone = input_iphone_error_four.getText().toString();
                // Matches 11 digits starting with 1, with 3, 4, 5, 7 or 8 second. For example,
                // 13812345678 passes, 16612345678 fails on the second digit, and the 10-digit
                // 1381234567 fails on length.
                String iphones = "^1(3|4|5|7|8)\\d{9}$";
                Pattern pattern = Pattern.compile( iphones );
                Matcher matcher = pattern.matcher( newiphone );
                boolean iphone_test = matcher.matches();
                // A new 60 s timer is built on each click but started only when the number passes
                // the pattern.
                timeCounts = new TimeCounts( 60000, 1000 );
                if (!iphone_test) {
                    new_iphone_ti.setVisibility( View.VISIBLE );
                } else {
                    new_iphone_ti.setVisibility( View.GONE );
                    timeCounts.start();
                    new_iphone_code.setBackgroundColor( Color.parseColor( "#A4D4FC" ) );
                    OkHttpUtils.post().url( Constans.CHECK_iphone ).addParams( "phone", newiphone ).build().execute( new com.zhy.http.okhttp.callback.Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            zhuce_return_bean = JSON.parseObject( response.body().string(), Zhuce_return_bean.class );
                            // Status 1 from CHECK_iphone triggers what 1, which sends the code.
                            // Any other status triggers what 6, which shows the hint; no code is sent.
                            if (1 == zhuce_return_bean.getStatus()) {
                                handler.sendEmptyMessage( 1 );
                            } else {
                                handler.sendEmptyMessage( 6 );
                            }
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(Object o, int i) {

                        }
                    } );
                }
            }
        } );
//        解绑成功后的新手机号
        updata_five.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Constans.BANGDING_SUCCEED;
                String code = new_iphone_code_flag.getText().toString();
                if (newiphone == null) {
                    Utiltoast.showToast( Update_iphone.this, "请完善信息" );
                    return;
                }
                // The panels switch before the request is sent, whatever its result turns out to
                // be.
                two.setVisibility( View.GONE );
                one.setVisibility( View.GONE );
                three.setVisibility( View.VISIBLE );
                SharedPreferences sp = getSharedPreferences( "user", Context.MODE_PRIVATE );
                String name = sp.getString( "status", "" );
                String signs = sp.getString( "msg", "" );
                String codes = name + newiphone + code + "MD5_SALT_PLACEHOLDER";
                md5 = new Md5();
                String md5afters = md5.getMD5( codes );
                OkHttpUtils.post().url( url ).addParams( "account", name ).addParams( "phone", newiphone ).addParams( "phonecode", code ).addParams( "sign", signs ).addParams( "vcode", md5afters ).build().execute( new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        zhuce_return_bean = JSON.parseObject( response.body().string(), Zhuce_return_bean.class );
                        // Only status 1 reaches the handler (message 2). Other statuses and
                        // network errors leave the screen as it is.
                        if (1 == zhuce_return_bean.getStatus()) {
                            handler.sendEmptyMessage( 2 );
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(Object o, int i) {

                    }
                } );
            }
        } );
    }

    /**
     * Looks up every view that initdata and the handler use, so it must run before initdata.
     */
    private void initview() {
        login_my = (ImageView) findViewById( R.id.login_my );
        updata_one = (Button) findViewById( R.id.updata_one );
        updata_three = (Button) findViewById( R.id.updata_three );
        one = (LinearLayout) findViewById( R.id.one );
        two = (LinearLayout) findViewById( R.id.two );
        three = (LinearLayout) findViewById( R.id.three );
//        获取新的手机号
        updata_five = (Button) findViewById( R.id.updata_five );
        updata_iph = (TextView) findViewById( R.id.updata_iph );
        input_iphone = (EditText) findViewById( R.id.input_iphone );
        update_send_code = (TextView) findViewById( R.id.update_send_code );
        old_iphone = (TextView) findViewById( R.id.old_iphone );
        old_iphone_code = (EditText) findViewById( R.id.old_iphone_code );
        old_iphone_yanz = (TextView) findViewById( R.id.old_iphone_yanz );
        new_account = (TextView) findViewById( R.id.new_account );
        new_iphone_code = (TextView) findViewById( R.id.new_iphone_code );
        input_iphone_error_four = (EditText) findViewById( R.id.input_iphone_error_four );
        new_iphone_ti = (TextView) findViewById( R.id.new_iphone_ti );
        new_iphone_code_flag = (EditText) findViewById( R.id.new_iphone_code_flag );
    }

    /**
     * Each tick shows the remaining whole seconds. Integer division truncates, so 59999 ms shows
     * "59". When the countdown finishes, the button is clickable again with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {

            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Set on every tick, so the button stays unclickable for the whole countdown.
            update_send_code.setClickable( false );
            update_send_code.setTextSize( 12 );
            update_send_code.setText( millisUntilFinished / 1000 + " 秒后重新发送" );
        }

        @Override
        public void onFinish() {
            update_send_code.setText( "重新获取验证码" );
            update_send_code.setClickable( true );
            update_send_code.setTextSize( 12 );
            update_send_code.setBackgroundColor( Color.parseColor( "#A4D4FC" ) );
        }
    }

    /**
     * Set only by a click on new_iphone_code, so it is null until the user has requested a code
     * for the new number; binding asks for it until then.
     */
    String newiphone;

    /**
     * The same countdown as TimeCount, applied to the new-number send button.
     */
    class TimeCounts extends CountDownTimer {
        public TimeCounts(long millisInFuture, long countDownInterval) {
            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onTick(long millisUntilFinished) {
            new_iphone_code.setClickable( false );
            new_iphone_code.setTextSize( 12 );
            new_iphone_code.setText( millisUntilFinished / 1000 + " 秒后重新发送" );
        }

        @Override
        public void onFinish() {
            new_iphone_code.setText( "重新获取验证码" );
            new_iphone_code.setClickable( true );
            new_iphone_code.setTextSize( 12 );
            new_iphone_code.setBackgroundColor( Color.parseColor( "#A4D4FC" ) );
        }
    }
}
