/*
 * Runs a top-up screen that turns a chosen amount into a server-prepared Alipay payment. The user
 * picks a preset amount (via BtnSelect) or types one. The pay button builds a digest-stamped JSON
 * request, Base64-encodes it and posts it on a worker thread. The worker decodes and checks the
 * server reply, then hands its order fields to pay(). pay() runs the Alipay SDK on another thread,
 * and mHandler reports the outcome on the UI thread. The listeners and the worker share the money,
 * map, md5, base64 and pay_bean fields, and initview() must run before any listener or field
 * access.
 */
package com.example.administrator.mymuguapplication.activity.chongzhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.bean.pay.Pay_bean;
import com.example.administrator.mymuguapplication.util.Base64;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.pay.PayResult;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.sf.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 充值页面
 */

public class Info_addmoney extends AppCompatActivity {
    private ImageView login_my;
    private RadioGroup froup_one;
    private RadioGroup froup_two;
    private RadioButton ten, three_ten, five_ten, tens, three_tens, five_tens;
    /**
     * Holds the id of the last preset button tapped ("1" to "6"); it starts as a value no
     * BtnSelect uses.
     */
    private String strbtnSelected = "checks";
    private EditText group_three;
    private Button chongzhi_ing;
    private EditText chongzhi_user;
    private TextView chongzhi_user_error;
    private EditText zhongzhi_pwd;
    private TextView chongzhi_pwd_error;
    private TextView amount_chongzhi;
    /**
     * Amount in yuan shared by all listeners: BtnSelect and the custom-amount field write it, and
     * the pay button reads it. An empty string or "0" means no usable amount.
     */
    private String money = "";
    private Md5 md5;
    /**
     * Request fields reused across pay clicks. Each click rewrites the same twelve keys, so no
     * value from an earlier click survives into a later request.
     */
    private Map<String, String> map = new HashMap<>();
    private Base64 base64;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_addmoney);
        // The "status" entry of the "user" preferences prefills both the account and password
        // fields. The pay button compares the account field against the same entry.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String name = sp.getString("status", "");
        // Views must be bound before the setText calls and before initdata() attaches listeners,
        // or those field accesses would hit null.
        initview();
        chongzhi_user.setText(name);
        zhongzhi_pwd.setText(name);
        initdata();
    }

    /**
     * Set only by httpTest() with the raw response body; the static field outlives any single
     * activity instance.
     */
    public static String result;

    /**
     * Posts the given string as a JSON-typed body to Constans.ZHUFUBAO and blocks until the reply
     * is read. Android forbids network I/O on the main thread, so callers must run it on a worker
     * thread.
     */
    public static void httpTest(String pwd_base64) throws ClientProtocolException, IOException {
        String pwd = pwd_base64;
        String url = Constans.ZHUFUBAO;
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        StringEntity postingString = new StringEntity(pwd);
        post.setEntity(postingString);
        post.setHeader("Content-type", "application/json");
        HttpResponse response = client.execute(post);
        String content = EntityUtils.toString(response.getEntity());
        System.out.println(content);
        result = content;
    }

    private void initdata() {
        BtnSelect btnSelect1 = new BtnSelect("1");
        BtnSelect btnSelect2 = new BtnSelect("2");
        BtnSelect btnSelect3 = new BtnSelect("3");
        BtnSelect btnSelect4 = new BtnSelect("4");
        BtnSelect btnSelect5 = new BtnSelect("5");
        BtnSelect btnSelect6 = new BtnSelect("6");
        BtnSelect btnSelect7 = new BtnSelect("7");
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the custom-amount field clears both preset groups and takes whatever text is in
        // the field at that moment as the amount.
        group_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                froup_two.clearCheck();
                froup_one.clearCheck();
                group_three.setCursorVisible(false);
                money = group_three.getText().toString();
                amount_chongzhi.setText(money);
            }
        });

        /**
         * 充值金额选择
         */
        ten.setOnClickListener(btnSelect1);
        three_ten.setOnClickListener(btnSelect2);
        five_ten.setOnClickListener(btnSelect3);
        tens.setOnClickListener(btnSelect4);
        three_tens.setOnClickListener(btnSelect5);
        five_tens.setOnClickListener(btnSelect6);
        chongzhi_ing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed amount overrides any preset. With preset 30 tapped and the field empty,
                // money stays "30"; typing "25" makes it "25".
                String my_money = group_three.getText().toString().trim();
                Log.e("TAG", "我是支付宝的金额" + my_money);
                if (!my_money.toString().equals("")) {
                    money = my_money;
                }
                SharedPreferences sharedPreferences = getSharedPreferences("user_name",
                        Context.MODE_APPEND);
                // The user id is read from a different preferences file ("user_name") than the
                // account name, and defaults to an empty string.
                String myid = sharedPreferences.getString("myid", "");
                // Blocks the payment with a toast when no amount was chosen or the amount is "0".
                // Any other amount falls through to the outer else branch.
                if (money.isEmpty() || group_three.getText().toString().equals("0")) {
                    if (money.isEmpty() || "0".equals(money)) {
                        Utiltoast.showToast(Info_addmoney.this, "充值不能为空");
                    } else {
                        String user = chongzhi_user.getText().toString(); // 充值账号
                        String pwd = zhongzhi_pwd.getText().toString(); // 充值密码
                        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                        String name = sp.getString("status", "");
                        String password = sp.getString("msg", ""); // 根据账号，取出密码
                        if (name.equals(user) && myid != null) {
                            chongzhi_user_error.setVisibility(View.GONE);
                            chongzhi_pwd_error.setVisibility(View.GONE);
                            // These are the map values in alphabetical key order (body, code,
                            // extend, game_appid, game_id, game_name, pay_source, price,
                            // sdk_version, title, user_id), with md5_sign left out. Changing any
                            // value put below without changing this string breaks the digest.
                            String md5_all = "平台币充值2平台币充值YOUR_GAME_APPID68蘑菇玩手机助手3" + money + "2平台币" + myid;
                            md5 = new Md5();
                            md5_all += "Jl5RMy5UVVsnWSJWX1VAXlFSWCErI1EtJUQsJl9fVSg=";
                            final String md5afters = md5.getMD5(md5_all);
                            base64 = new Base64();
                            map.put("game_appid", "YOUR_GAME_APPID"); // 传递游戏 Appid
                            map.put("body", "平台币充值");//商品详细描述，对于虚拟商品，比如点卡，可以填写通知栏上展示的内容
                            map.put("title", "平台币");//商品名称或商品标题或通知栏标题
                            map.put("price", money); // 商品金额，以元为单位
                            map.put("extend", "平台币充值");//商品相关表述，透传字段
                            map.put("md5_sign", md5afters);//MD5验证串Md5_sign
                            map.put("game_id", "68");//游戏id
                            map.put("sdk_version", "2"); //sdk版本
                            map.put("user_id", myid);//平台开发者中心用户id
                            map.put("code", "2"); // 2接口版本
                            map.put("game_name", "蘑菇玩手机助手");//游戏名称
                            map.put("pay_source", "3"); //3 支付宝类型
                            JSONObject jsonObject = JSONObject.fromObject(map);
                            // The JSON text of the map is Base64-encoded and becomes the raw POST
                            // body.
                            final String pwd_base64after = base64.getBase64(jsonObject + "");
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String url = Constans.ZHUFUBAO;
                                        DefaultHttpClient client = new DefaultHttpClient();
                                        HttpPost post = new HttpPost(url);
                                        StringEntity postingString = new StringEntity(pwd_base64after);
                                        post.setEntity(postingString);
                                        post.setHeader("Content-type", "application/json");
                                        HttpResponse response = client.execute(post);
                                        String content = EntityUtils.toString(response.getEntity());
                                        // The reply body is Base64-decoded first and then parsed
                                        // by fastjson into Pay_bean.
                                        pay_bean = JSON.parseObject(base64.getFromBase64(content), Pay_bean.class);
                                        String mds_ons = pay_bean.getMd5_sign();
                                        String md5_ing = pay_bean.getOrderInfo() + "Jl5RMy5UVVsnWSJWX1VAXlFSWCErI1EtJUQsJl9fVSg=";
                                        md5 = new Md5();
                                        String md5after = md5.getMD5(md5_ing);
                                        // The reply is accepted only if its md5_sign equals the
                                        // digest of its still-encoded orderInfo plus the same
                                        // fixed suffix. On a mismatch nothing further happens and
                                        // no message is shown. A missing md5_sign would throw
                                        // NullPointerException, which none of the catch clauses
                                        // cover.
                                        if (mds_ons.equals(md5after)) {
                                            pay(base64.getFromBase64(pay_bean.getOrderInfo()),
                                                    base64.getFromBase64(pay_bean.getOrder_sign()),
                                                    base64.getFromBase64(pay_bean.getOut_trade_no()));
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (ClientProtocolException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // Network I/O cannot run on the main thread, so the request runs on a
                            // plain thread. pay() then starts its own thread from here.
                            Thread thread = new Thread(runnable);
                            thread.start();
                        } else {
                            chongzhi_user_error.setVisibility(View.VISIBLE);
                            chongzhi_pwd_error.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    String user = chongzhi_user.getText().toString(); // 充值账号
                    String pwd = zhongzhi_pwd.getText().toString(); // 充值密码
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    String name = sp.getString("status", "");
                    String password = sp.getString("msg", ""); // 根据账号，取出密码
                    // The account field was prefilled from this same preference, so this check
                    // passes unless the user edited the field.
                    if (name.equals(user)) {
                        chongzhi_user_error.setVisibility(View.GONE);
                        chongzhi_pwd_error.setVisibility(View.GONE);
                        // Same value order as the map below: alphabetical keys with md5_sign left
                        // out, then the fixed suffix.
                        String md5_all = "平台币充值2平台币充值YOUR_GAME_APPID68蘑菇玩手机助手3" + money + "2平台币" + myid;
                        md5 = new Md5();
                        md5_all += "Jl5RMy5UVVsnWSJWX1VAXlFSWCErI1EtJUQsJl9fVSg=";
                        final String md5afters = md5.getMD5(md5_all);
                        base64 = new Base64();
                        map.put("game_appid", "YOUR_GAME_APPID"); // 传递游戏 Appid
                        map.put("body", "平台币充值");//商品详细描述，对于虚拟商品，比如点卡，可以填写通知栏上展示的内容
                        map.put("title", "平台币");//商品名称或商品标题或通知栏标题
                        map.put("price", money); // 商品金额，以元为单位
                        map.put("extend", "平台币充值");//商品相关表述，透传字段
                        map.put("md5_sign", md5afters);//MD5验证串Md5_sign
                        map.put("game_id", "68");//游戏id
                        map.put("sdk_version", "2"); //sdk版本
                        map.put("user_id", myid);//平台开发者中心用户id
                        map.put("code", "2"); // 2接口版本
                        map.put("game_name", "蘑菇玩手机助手");//游戏名称
                        map.put("pay_source", "3"); //3 支付宝类型
                        JSONObject jsonObject = JSONObject.fromObject(map);
                        final String pwd_base64after = base64.getBase64(jsonObject + "");
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String url = Constans.ZHUFUBAO;
                                    DefaultHttpClient client = new DefaultHttpClient();
                                    HttpPost post = new HttpPost(url);
                                    StringEntity postingString = new StringEntity(pwd_base64after);
                                    post.setEntity(postingString);
                                    post.setHeader("Content-type", "application/json");
                                    HttpResponse response = client.execute(post);
                                    String content = EntityUtils.toString(response.getEntity());
                                    // Decodes the reply from Base64, then parses it into pay_bean,
                                    // which is written from this worker thread.
                                    pay_bean = JSON.parseObject(base64.getFromBase64(content), Pay_bean.class);
                                    String mds_ons = pay_bean.getMd5_sign();
                                    String md5_ing = pay_bean.getOrderInfo() + "Jl5RMy5UVVsnWSJWX1VAXlFSWCErI1EtJUQsJl9fVSg=";
                                    md5 = new Md5();
                                    String md5after = md5.getMD5(md5_ing);
                                    // Only the order fields of a reply whose digest matches are
                                    // Base64-decoded and passed to pay().
                                    if (mds_ons.equals(md5after)) {
                                        pay(base64.getFromBase64(pay_bean.getOrderInfo()),
                                                base64.getFromBase64(pay_bean.getOrder_sign()),
                                                base64.getFromBase64(pay_bean.getOut_trade_no()));
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread thread = new Thread(runnable);
                        thread.start();
                    } else {
                        chongzhi_user_error.setVisibility(View.VISIBLE);
                        chongzhi_pwd_error.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 支付宝数据
     */
    private Pay_bean pay_bean;
    /**
     * The message code mHandler uses to recognise a finished PayTask call.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity. So
     * handleMessage runs on the UI thread and can show toasts and start activities.
     */
    @SuppressLint("HandlerLeak")

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The object is the raw string PayTask.pay returned, and PayResult parses it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Status "9000" shows a success toast and opens My_info. "8000" means the
                        // result is still pending, and any other status, including a user cancel,
                        // is reported as failure.
                        Intent intent = new Intent(Info_addmoney.this, My_info.class);
                        Toast.makeText(Info_addmoney.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(Info_addmoney.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(Info_addmoney.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * @param all_data 全部支付宝数据
     * @param sing     签名
     * @param info_id  订单号
     */
    public void pay(String all_data, String sing, String info_id) {
        // Called from the request worker thread, so everything before the new thread still runs
        // off the UI thread.
        Log.e("TAG", all_data + "<>" + sing);

        final String orderInfo = all_data;
        // sign() returns null, so sign stays null if the URL encoding below throws; otherwise it
        // becomes the URL-encoded server signature.
        String sign = sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sing, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(Info_addmoney.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                // The result is handed back through mHandler because this thread cannot touch
                // views.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示支付宝 SDK 版本
     */
    public void getSDKVersion() {
        // Reads the version straight from a PayTask and shows it as a short toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 订单信息，直接返回 subject
     */
    private String getOrderInfo(String subject, String body, String price) {

        // Returns subject unchanged; body and price are not used.
        String orderInfos = subject;

        return orderInfos;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    private String getOutTradeNo() {
        // Ten date-time digits followed by a random int, cut to 15 characters. Example:
        // "0412153000" + "-123456789" gives "0412153000-1234".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Returns null for any content; pay() overwrites the result with the server signature.
        return null;
    }

    /**
     * get the sign type we use.
     */
    private String getSignType() {
        // Appended to payInfo after the sign field.
        return "sign_type=\"RSA\"";
    }


    /**
     * Shared click handler for the six preset buttons. Ids 1 to 3 belong to froup_one and ids 4 to
     * 6 to froup_two, and each tap clears the other group so the two RadioGroups act as one
     * selection.
     */
    public class BtnSelect implements View.OnClickListener {
        public final String btnID;

        public BtnSelect(String str) {
            btnID = str;
        }

        @Override
        public void onClick(View v) {
            // money is reset first so an id outside 1 to 6 leaves no amount selected.
            strbtnSelected = btnID;
            money = "0";
            if (btnID.equals("1") || btnID.equals("2") || btnID.equals("3")) {
                money = "0";
                froup_two.clearCheck();
                if (btnID.equals("1") && "0".equals(money)) {
                    money = "10";
                    // Clearing the custom field matters because the pay button prefers any
                    // non-empty typed amount over the preset.
                    group_three.setText("");
                    amount_chongzhi.setText("10");
                } else if (btnID.equals("2") && "0".equals(money)) {
                    money = "30";
                    group_three.setText("");
                    amount_chongzhi.setText("30");
                } else if (btnID.equals("3") && "0".equals(money)) {
                    money = "50";
                    group_three.setText("");
                    amount_chongzhi.setText("50");
                }
            } else if (btnID.equals("4") || btnID.equals("5") || btnID.equals("6")) {
                // Clearing the first group keeps only one preset checked across both rows.
                froup_one.clearCheck();
                money = "0";
                if (btnID.equals("4") && "0".equals(money)) {
                    money = "100";
                    group_three.setText("");
                    amount_chongzhi.setText("100");
                } else if (btnID.equals("5") && "0".equals(money)) {
                    money = "300";
                    group_three.setText("");
                    amount_chongzhi.setText("300");
                } else if (btnID.equals("6") && "0".equals(money)) {
                    money = "500";
                    group_three.setText("");
                    amount_chongzhi.setText("500");
                }
            }
        }
    }

    /**
     * Every field it binds is used by the listeners in initdata(), so it has to run before
     * initdata().
     */
    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        froup_one = (RadioGroup) findViewById(R.id.froup_one);
        froup_two = (RadioGroup) findViewById(R.id.froup_two);
        ten = (RadioButton) findViewById(R.id.ten);
        three_ten = (RadioButton) findViewById(R.id.three_ten);
        five_ten = (RadioButton) findViewById(R.id.five_ten);
        tens = (RadioButton) findViewById(R.id.tens);
        three_tens = (RadioButton) findViewById(R.id.three_tens);
        five_tens = (RadioButton) findViewById(R.id.five_tens);
        group_three = (EditText) findViewById(R.id.group_three);
        chongzhi_ing = (Button) findViewById(R.id.chongzhi_ing);
        chongzhi_user = (EditText) findViewById(R.id.chongzhi_user);
        chongzhi_user_error = (TextView) findViewById(R.id.chongzhi_user_error);
        zhongzhi_pwd = (EditText) findViewById(R.id.zhongzhi_pwd);
        chongzhi_pwd_error = (TextView) findViewById(R.id.chongzhi_pwd_error);
        amount_chongzhi = (TextView) findViewById(R.id.amount_chongzhi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


}
