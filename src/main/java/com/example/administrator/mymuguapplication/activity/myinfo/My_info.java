/*
 * Shows the signed-in user's account page. It binds the layout views, fills them from a profile
 * request, and wires each row either to open another screen or to send a request to the server.
 * Every request posts the account and sign values stored in the "user" preferences and parses the
 * reply inside parseNetworkResponse. It then sends a numbered message to handler, whose switch
 * performs the view updates, dialogs, toasts and navigation. onCreate must run initview before
 * initdata, because the listeners and the handler read the view fields that initview assigns.
 */
package com.example.administrator.mymuguapplication.activity.myinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.example.administrator.mymuguapplication.activity.bing_iphone.Update_iphone;
import com.example.administrator.mymuguapplication.activity.chongzhi.Info_addmoney;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.kefu.Kefu;
import com.example.administrator.mymuguapplication.activity.message.Info_message;
import com.example.administrator.mymuguapplication.activity.myinfo.bangding.Banding;
import com.example.administrator.mymuguapplication.activity.myinfo.jifen.Duihuan_myinfo;
import com.example.administrator.mymuguapplication.activity.myinfo.jifen.Jfen_jilu;
import com.example.administrator.mymuguapplication.activity.myinfo.jilu.Chonzhi;
import com.example.administrator.mymuguapplication.activity.myinfo.jilu.Xiaofei;
import com.example.administrator.mymuguapplication.activity.myinfo.libao.Info_libao;
import com.example.administrator.mymuguapplication.activity.myinfo.mibaoiphone.Mibao_iphone;
import com.example.administrator.mymuguapplication.activity.myinfo.xiugaimima.Updata_password;
import com.example.administrator.mymuguapplication.activity.shiming.Shijirenz;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.bean.info.Myinfo_balance_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class My_info extends AppCompatActivity {
    private ImageView login_my;
    private LinearLayout info_libao;
    private LinearLayout info_pintai;
    private LinearLayout login_bangind;
    private LinearLayout info_chonzhi;
    private LinearLayout info_xiaofei;
    private LinearLayout info_passupdate;
    private LinearLayout info_iphone;
    private LinearLayout info_email;
    private LinearLayout info_kefu;
    private LinearLayout info_check;
    private ImageView info_message;
    private ImageView ingo_add_money;
    private LinearLayout info_checks;
    private Button mylogin_tui;
    /**
     * Shared by every request callback. Each reply overwrites it before its status is read, so it
     * holds whichever reply was parsed most recently.
     */
    private Zhuce_return_bean zhuce_return_bean;
    private TextView mc_banale;
    private TextView info_name;
    private ImageView update_account;
    private EditText update_name;
    private TextView my_jifen;
    /**
     * Set only by the profile reply at the end of initdata. Its balance, nickname, id and points
     * are handed straight to updatatext.
     */
    private Myinfo_balance_bean myinfo_balance_bean;
    private final String TAG = "My_info";
    private LinearLayout my_jifen_rember;
    private LinearLayout info_duihuan;
    private LinearLayout my_see_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initview, or findViewById would find none of these ids.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initview();
        // The nickname field is display-only. Its text changes only through the dialog opened by
        // update_account, or through handler message 1.
        update_name.setEnabled(false);
        initdata();
    }

    /**
     * Wires every click listener and then starts the profile request. The "status" preference is
     * sent as the account parameter and "msg" as the sign parameter in every request on this
     * screen. Both default to an empty string when nothing is stored.
     */
    private void initdata() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String name = sp.getString("status", "");
        String namekey = sp.getString("msg", "");
        // Shows the stored account at once. Handler message 1 later writes the same preference
        // value here again, once the profile reply arrives.
        info_name.setText(name);
        update_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new EditText is created on each tap to serve as the dialog body. Because the
                // dialog is not cancelable, only its two buttons close it.
                final EditText et = new EditText(My_info.this);
                new AlertDialog.Builder(My_info.this).setTitle("修改昵称").setCancelable(false)
                        .setView(et).setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed name is shown in update_name before the server answers. The
                        // reply only decides which toast follows: status 1 sends message 5, -9
                        // sends message 7 (forced logout), and any other status sends message 6.
                        String names = et.getText().toString();
                        update_name.setText(names);
                        String url = Constans.UPDATEUSERNAME;
                        OkHttpUtils
                                .post()
                                .url(url)
                                .addParams("account", name)
                                .addParams("sign", namekey)
                                .addParams("nickname", names)
                                .build()
                                .execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                                        String respone = response.body().string();
                                        // Parsed through JSONparse, which gives the same result as
                                        // the inline JSON.parseObject calls used by the other
                                        // requests.
                                        zhuce_return_bean =  JSONparse(respone);
                                        Log.i(TAG, "parseNetworkResponse: respone ==  "+ respone);
                                        // For example, a reply with status 0 matches neither
                                        // branch above it and ends in message 6, which shows the
                                        // failure toast.
                                        if (1 == zhuce_return_bean.getStatus()){
                                            handler.sendEmptyMessage(5);
                                        }
                                        else if (-9 == zhuce_return_bean.getStatus()){
                                            handler.sendEmptyMessage(7);
                                        }
                                        else{
                                            handler.sendEmptyMessage(6);
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A transport failure is only logged. No message is sent,
                                        // so no toast appears and update_name keeps the typed
                                        // name.
                                        Log.e("TAG","错误"+e);
                                    }

                                    @Override
                                    public void onResponse(Object response, int id) {

                                    }
                                });
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        update_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });




        // The back image simply finishes this activity and returns to the previous screen.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My_info.this.finish();
            }
        });
        info_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen opens only when NoDoubleClickUtils.isDoubleClick reports false. This
                // pattern repeats for each plain navigation row below.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Info_libao.class);
                    startActivity(intent);
                }
            }
        });
        info_pintai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        login_bangind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Banding.class);
                    startActivity(intent);
                }
            }
        });
        info_chonzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Chonzhi.class);
                    startActivity(intent);
                }
            }
        });
        info_xiaofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Xiaofei.class);
                    startActivity(intent);
                }
            }
        });
        info_passupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Updata_password.class);
                    startActivity(intent);
                }
            }
        });
        // Asks the server for the bound phone before choosing a screen. Status 1 opens
        // Update_iphone with the reply's msg as the "myiphone" extra, -1 opens Mibao_iphone, and
        // -9 sends message 7. Any other status does nothing visible. This row has no double-click
        // check, so each tap sends its own request.
        info_iphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credentials are read again at click time, so they reflect whatever the
                // "user" preferences hold when the row is tapped.
                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                String name = sp.getString("status", "");
                String namekey = sp.getString("msg", "");
                String url = Constans.BANGDING_IPHONE;
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("account", name)
                        .addParams("sign", namekey)
                        .build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // Unlike the other requests, this one starts its activities
                                // directly from the parse step instead of sending a message to
                                // handler. Only the -9 case goes through handler.
                                zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                if ( 1 == zhuce_return_bean.getStatus() ){
                                    String myiphone = zhuce_return_bean.getMsg();
                                    Intent intent = new Intent(My_info.this, Update_iphone.class);
                                    intent.putExtra("myiphone", myiphone);
                                    startActivity(intent);
                                }
                                else if (-1 == zhuce_return_bean.getStatus() ){
                                    Intent intent = new Intent(My_info.this, Mibao_iphone.class);
                                    startActivity(intent);
                                }else if (-9 == zhuce_return_bean.getStatus() ){
                                    handler.sendEmptyMessage(7);
                                }
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network failure is only logged, and the user stays on this
                                // screen.
                                Log.e("TAG", "错误" + e);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                Log.e("TAG", "OK");
                            }
                        });
            }
        });
        info_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Kefu.class);
                    startActivity(intent);
                }
            }
        });
        info_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version check is local only. It shows the installed versionName in a dialog
                // and makes no network call.
                try {
                    String code_info = getVersionName();
                    AlertDialog.Builder builder = new AlertDialog.Builder(My_info.this);
                    // For example, with versionName "1.2" the dialog text is the fixed message
                    // followed by "1.2".
                    builder.setMessage("已经是最新版本"+code_info);
                    builder.create().show();
                } catch (Exception e) {
                    // If getVersionName throws, the stack trace is printed and no dialog is shown.
                    e.printStackTrace();
                }
            }
        });
        info_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Info_message.class);
                    startActivity(intent);
                }
            }
        });
        ingo_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Info_addmoney.class);
                    startActivity(intent);
                }
            }
        });
        my_jifen_rember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Jfen_jilu.class);
                    startActivity(intent);
                }
            }
        });
        info_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 进行点击事件后的逻辑操作
                    Intent intent = new Intent(My_info.this, Duihuan_myinfo.class);
                    startActivity(intent);
                }
            }
        });


        // Checks real-name status with the server. Status 1 sends message 3, which opens the
        // Shijirenz form. Status -1 sends message 2, a dialog saying the account is already
        // verified. Status -9 sends message 7. Other statuses are ignored.
        info_checks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 String url = Constans.SFOU_RENZ;
                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                String name = sp.getString("status", "");
                String namekey = sp.getString("msg", "");
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("account", name)
                        .addParams("sign", namekey)
                        .build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                zhuce_return_bean = JSON.parseObject(response.body().string(), Zhuce_return_bean.class);
                                // These are three separate ifs rather than an else chain. Because
                                // a single status value can equal only one constant, at most one
                                // message is sent.
                                if(1 == zhuce_return_bean.getStatus()){
                                    handler.sendEmptyMessage(3);
                                }
                                if (-1 == zhuce_return_bean.getStatus()){
                                    handler.sendEmptyMessage(2);
                                }
                                if (-9 == zhuce_return_bean.getStatus()){
                                    handler.sendEmptyMessage(7);
                                }
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG", "错误" + e);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                Log.e("TAG", "ok");
                            }
                        });

            }
        });
        // Logout asks the server first. Only status 1 sends message 4, which clears the local
        // login and opens Logins. Status -9 sends message 7. Any other status, or a network error
        // (whose callback is empty), leaves the user here, still signed in locally.
        mylogin_tui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Constans.TUICHU;
                SharedPreferences sps = getSharedPreferences("user", Context.MODE_PRIVATE);
                String namekey = sps.getString("msg","");
                String name = sps.getString("status","");

                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("sign", namekey)
                        .addParams("account", name)
                        .build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                zhuce_return_bean = JSON.parseObject(response.body().string(),Zhuce_return_bean.class);
                                if(1 == zhuce_return_bean.getStatus()){
                                    handler.sendEmptyMessage(4);
                                }else if (-9 == zhuce_return_bean.getStatus()){
                                    handler.sendEmptyMessage(7);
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
        });
        // The profile request starts last, after every listener is attached, so the rows already
        // respond while the reply is pending.
        String url = Constans.INFO_CENTER;
        Log.i("My_info", "url: "+ url);
        Log.i("My_info", "account: "+ name);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("account", name)
                .addParams("sign", namekey)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String data_bie = response.body().string();
                        Log.i("My_info", "data_bie ==  "+data_bie);
                        // The same body is parsed twice. Myinfo_balance_bean carries the profile
                        // fields and Zhuce_return_bean carries the status.
                        myinfo_balance_bean = JSON.parseObject(data_bie, Myinfo_balance_bean.class);
                        // Both beans read the same string: one supplies the profile fields and the
                        // other supplies the status.
                        zhuce_return_bean = JSON.parseObject(data_bie, Zhuce_return_bean.class);
                        // In this request status -1, not -9, is what sends message 7. Every other
                        // status, including -9, falls through to updatatext with the profile
                        // fields.
                        if (-1 == zhuce_return_bean.getStatus()){
                            handler.sendEmptyMessage(7);
                        }else{
                            // Passes balance, nickname, id and points in the order updatatext
                            // expects its parameters.
                            updatatext(myinfo_balance_bean.getBalance(),myinfo_balance_bean.getNickname(),myinfo_balance_bean.getId(), myinfo_balance_bean.getPoints() );
                        }

                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed profile request is only logged. The labels keep their layout
                        // defaults, and info_name keeps the stored account.
                        Log.e("My_info","失败"+ e);
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });

    }

    /**
     * Used only by the nickname reply. It turns the body into the status-and-msg bean that the
     * other requests parse inline.
     */
    private Zhuce_return_bean JSONparse(String string) {
        return JSON.parseObject(string, Zhuce_return_bean.class);
    }




    /**
     * Caches the profile in the separate "user_name" preferences and then sends handler message 1
     * with the values to display. The keys "status" and "msg" are reused there with different
     * contents than in the "user" file: they hold the balance and the nickname.
     */
    private void updatatext(String balance, String name, String myid, String my_duihuan) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_name",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("status", balance);
        editor.putString("msg", name);
        editor.putString("myid", myid);
        editor.putString("myduihuan", my_duihuan);
        // commit writes synchronously, so the cache is stored before the display message is sent.
        editor.commit();
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The account comes from the "user" preferences, not from the profile reply. This is why
        // message 1 can show it in info_name.
        String names = sp.getString("status", "");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("balance", balance);
        bundle.putString("account", names);
        bundle.putString("myduihuan", my_duihuan);
        message.setData(bundle);
        // Code 1 selects the handler branch that fills the balance, points, account and nickname
        // views from this bundle.
        message.what = 1;
        handler.sendMessage(message);
    }



    /**
     * Binds each field to its layout view. Note that mc_banale is bound to the id my_banale. Every
     * view used later by initdata or handler must be assigned here first.
     */
    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        info_libao = (LinearLayout) findViewById(R.id.info_libao);
        info_pintai = (LinearLayout) findViewById(R.id.info_pintai);
        login_bangind = (LinearLayout) findViewById(R.id.login_bangind);
        info_chonzhi = (LinearLayout) findViewById(R.id.info_chonzhi);
        info_xiaofei = (LinearLayout) findViewById(R.id.info_xiaofei);
        info_passupdate = (LinearLayout) findViewById(R.id.info_passupdate);
        info_iphone = (LinearLayout) findViewById(R.id.info_iphone);
        info_email = (LinearLayout) findViewById(R.id.info_email);
        info_kefu = (LinearLayout) findViewById(R.id.info_kefu);
        info_check = (LinearLayout) findViewById(R.id.info_check);
        info_message = (ImageView) findViewById(R.id.info_message);
        ingo_add_money = (ImageView) findViewById(R.id.ingo_add_money);
        info_checks = (LinearLayout) findViewById(R.id.info_checks);
        mylogin_tui = (Button) findViewById(R.id.mylogin_tui);
        mc_banale = (TextView) findViewById(R.id.my_banale);
        info_name = (TextView) findViewById(R.id.info_name);
        update_account = (ImageView) findViewById(R.id.update_account);
        update_name = (EditText) findViewById(R.id.update_name);
        my_jifen_rember = (LinearLayout) findViewById(R.id.my_jifen_rember);
        info_duihuan = (LinearLayout) findViewById(R.id.info_duihuan);
        my_jifen = (TextView) findViewById(R.id.my_jifen);
        my_see_info = (LinearLayout) findViewById(R.id.my_see_info);
    }

    /**
     * Reads versionName from the app's own package record via PackageManager, using flags 0. A
     * lookup failure (NameNotFoundException) propagates as Exception to the caller, which catches
     * it.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    //创建Handler对象，用此对象来处理消息
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 1 fills the profile views, 2 shows the already-verified dialog, 3 opens
            // real-name entry, 4 handles logout, 5 and 6 are the nickname toasts, and 7 forces a
            // logout because the account is in use on another device.
            switch (msg.what) {
                case 1:
                    // Hides my_see_info and fills the views from the bundle that updatatext built.
                    // A missing key leaves that view with null text.
                    my_see_info.setVisibility(View.GONE);
                    my_jifen.setText(msg.getData().getString("myduihuan"));
                    info_name.setText(msg.getData().getString("account"));
                    mc_banale.setText(msg.getData().getString("balance"));
                    update_name.setText(msg.getData().getString("name"));
                    break;
                case 2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(My_info.this);
                    builder.setMessage("已经实名注册");
                    builder.create().show();
                    break;
                case 3:
                    Intent intent = new Intent(My_info.this, Shijirenz.class);
                    startActivity(intent);
                    break;
                case 4:
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // Clearing the "user" file removes the account and sign that every request
                    // depends on. Finishing afterwards keeps Back from returning to this screen.
                    sp.edit().clear().commit();
                    Intent intents = new Intent(My_info.this, Logins.class);
                    startActivity(intents);
                    My_info.this.finish();
                    break;
                case 5:
                    Utiltoast.showToast(My_info.this, "修改成功");
                    break;
                case 6:
                    Utiltoast.showToast(My_info.this,"修改失败");
                    break;
                case 7:
                    // Same cleanup as message 4, plus a toast. Only the "user" file is cleared;
                    // the "user_name" cache written by updatatext is left as it is.
                    SharedPreferences sp_wai = getSharedPreferences("user", Context.MODE_PRIVATE);
                    sp_wai.edit().clear().commit();
                    Utiltoast.showToast(My_info.this, "您的账号已经在另一台设备登录");
                    Intent intent_s = new Intent(My_info.this, Logins.class);
                    startActivity(intent_s);
                    My_info.this.finish();
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage. For a plain
            // Handler, that method does nothing.
            return false;
        }
    });
}
