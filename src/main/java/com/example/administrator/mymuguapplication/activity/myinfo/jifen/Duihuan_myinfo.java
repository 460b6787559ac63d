/*
 * Lets the user redeem a code and view past redemptions, with two radio tabs switching between the
 * redeem panel and the record panel. Selecting the record tab posts the stored account and sign to
 * Constans.duihuan_biao, and prcessdata fills the list or shows an empty-state panel. The redeem
 * button checks the typed code locally and posts it with the same credentials to
 * Constans.jifenduihuan. processdata then maps the returned status to a Handler message that shows
 * a toast or a success dialog. goto_jilu hands off to Jfen_jilu and closes this screen.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.jifen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.adapter.jifen.Duihuan_adapter;
import com.example.administrator.mymuguapplication.bean.JIfen_bean.Get_duihuan_biao_bean;
import com.example.administrator.mymuguapplication.bean.JIfen_bean.Isok_jihuo_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class Duihuan_myinfo extends AppCompatActivity {

    private LinearLayout searchs;
    private RadioButton btn_index;
    private RadioButton btn_libao;
    private Button my_duihuan;
    private ListView my_libaohuan_list;
    private TextView goto_jilu;
    private EditText getcode;
    private LinearLayout mu_libao_duihuan;
    private LinearLayout mylubao_jilus;
    private LinearLayout my_wu_jilu;
    private LinearLayout my_duihuan_jilu;
    private List<Get_duihuan_biao_bean.ListBean> listBeen;
    private Duihuan_adapter duihuan_adapter;
    private Get_duihuan_biao_bean get_duihuan_biao_bean;
    private Isok_jihuo_bean isok_jihuo_bean;

    /**
     * This Handler is built during construction on the main thread, so its messages are handled
     * there. The message codes are: 1 shows an already-claimed toast, 2 a success dialog, 3 a
     * re-enter toast and 4 an expired-code toast. Any other value is ignored.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Utiltoast.showToast(Duihuan_myinfo.this,"已经领取过了");
                    break;
                case 2:
                    // A new dialog with only a message and no buttons is built for each success
                    // message.
                    AlertDialog.Builder builder=new AlertDialog.Builder(Duihuan_myinfo.this);
                    builder.setMessage("恭喜兑换成功");
                    builder.create().show();
                    break;
                case 3:
                    Utiltoast.showToast(Duihuan_myinfo.this,"请重新输入验证码");
                    break;
                case 4:
                    Utiltoast.showToast(Duihuan_myinfo.this,"激活码已失效");
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duihuan_myinfo);
        // initview must run first, because initdata attaches listeners to the views it looks up.
        initview();
        initdata();
    }

    private void initdata() {

        btn_index.setClickable(true);

        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab shows its own panel and hides the other, so only one panel is visible
                // after a tap.
                mu_libao_duihuan.setVisibility(View.VISIBLE);
                mylubao_jilus.setVisibility(View.GONE);
            }
        });
        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mu_libao_duihuan.setVisibility(View.GONE);
                mylubao_jilus.setVisibility(View.VISIBLE);
                // Credentials are reread from preferences on every tap, so selecting the record
                // tab sends a fresh request each time. Absent keys are sent as empty strings.
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                String name = sp.getString("status", "");
                String namekey = sp.getString("msg", "");
                Log.e("TAG",name+"---");
                String url = Constans.duihuan_biao;
                OkHttpUtils.post()
                        .url(url)
                        .addParams("account", name)
                        .addParams("sign", namekey)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG", "错误" + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // StringCallback delivers onResponse on the main thread, so
                                // prcessdata can change views directly without going through the
                                // Handler.
                                prcessdata(response);
                            }
                        });
            }
        });

        searchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        my_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //匹配数字+字母
                String duihuancode = getcode.getText().toString();
                // The pattern needs one or more ASCII digits or letters, and matches() tests the
                // whole string. "ab12" passes, while "ab-12", "ab 12" and an empty field fail;
                // those only show a toast and send no request.
                String regex = "[\\da-zA-Z]+";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(duihuancode);
                boolean retuns = matcher.matches();
                if(retuns){
                    SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                    String name = sp.getString("status", "");
                    String namekey = sp.getString("msg", "");
                    String url= Constans.jifenduihuan;
                    OkHttpUtils.post()
                            .url(url)
                            .addParams("account",name)
                            .addParams("sign",namekey)
                            .addParams("code",duihuancode)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "加载失败" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            processdata(response);
                        }
                    });
                }else{
                    Utiltoast.showToast(Duihuan_myinfo.this, "请重新输入兑换码");
                }
            }
        });
        goto_jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the points record screen and finishes this one, so pressing Back there
                // does not return here.
                Intent intent = new Intent(Duihuan_myinfo.this, Jfen_jilu.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void prcessdata(String response) {
        get_duihuan_biao_bean = JSONparse_lie(response);
        listBeen = get_duihuan_biao_bean.getList();
        if(null!=response){
            // A null list and an empty list both count as no records. In either case s becomes 0,
            // the empty-state panel is shown and the list panel hidden. Otherwise a new adapter is
            // built for each response.
            int s = listBeen != null ? listBeen.size():0;
            if(s==0){
                my_wu_jilu.setVisibility(View.VISIBLE);
                my_duihuan_jilu.setVisibility(View.GONE);
            }else{
                my_wu_jilu.setVisibility(View.GONE);
                my_duihuan_jilu.setVisibility(View.VISIBLE);
                duihuan_adapter = new Duihuan_adapter(this, listBeen);
                my_libaohuan_list.setAdapter(duihuan_adapter);
            }
        }
    }

    private Get_duihuan_biao_bean JSONparse_lie(String response) {
        return JSON.parseObject(response, Get_duihuan_biao_bean.class);
    }


    private void processdata(String response) {
        isok_jihuo_bean = JSONparse(response);
        // Status -2 maps to message 1, 1 to message 2 and -6 to message 4. Every other value,
        // including 0, maps to message 3; for example, a reply with status 5 shows the re-enter
        // toast.
        if(-2==isok_jihuo_bean.getStatus()){
            handler.sendEmptyMessage(1);
        }else if(1==isok_jihuo_bean.getStatus()){
            handler.sendEmptyMessage(2);
        }else if(-6==isok_jihuo_bean.getStatus()){
            handler.sendEmptyMessage(4);
        }else{
            handler.sendEmptyMessage(3);
        }
    }
    private Isok_jihuo_bean JSONparse(String response) {
        return JSON.parseObject(response, Isok_jihuo_bean.class);
    }

    private void initview() {
        searchs = (LinearLayout) findViewById(R.id.searchs);
        btn_index = (RadioButton) findViewById(R.id.btn_index);
        btn_libao = (RadioButton) findViewById(R.id.btn_libao);
        my_duihuan = (Button) findViewById(R.id.my_duihuan);
        my_libaohuan_list = (ListView) findViewById(R.id.my_libaohuan_list);
        goto_jilu = (TextView) findViewById(R.id.goto_jilu);
        getcode = (EditText) findViewById(R.id.getcode);
        mu_libao_duihuan = (LinearLayout) findViewById(R.id.mu_libao_duihuan);
        mylubao_jilus = (LinearLayout) findViewById(R.id.mylubao_jilus);
        my_wu_jilu = (LinearLayout) findViewById(R.id.my_wu_jilu);
        my_duihuan_jilu = (LinearLayout) findViewById(R.id.my_duihuan_jilu);
    }
}
