/*
 * Fetches a list of items for the stored account from Constans.GEREN_CENTER_LIBAO and shows it in
 * a ListView. Tapping a row copies that item's novice code to the clipboard. onCreate binds the
 * views, then posts the account and sign values from the "user" preferences. parseNetworkResponse
 * parses the body on a worker thread into listBeen and sends what=1, so handler attaches the
 * adapter on the main thread. The item listener reads listBeen by position, so it depends on the
 * adapter having been built from that same list.
 */
package com.example.administrator.mymuguapplication.activity.myinfo.libao;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.adapter.muinfo.Info_libao_adapter;
import com.example.administrator.mymuguapplication.bean.info.libao.Center_libao_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Info_libao extends AppCompatActivity {

    private ListView info_libao_listview;
    private Info_libao_adapter info_libaos;
    private List<Center_libao_bean.GiftListBean> listBeen;
    private ImageView login_my;
    private Center_libao_bean center_libao_bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_libao);
        initview();
        initdata();
    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Info_libao.this.finish();
            }
        });
        // Missing keys default to "", so the request is still sent with empty account and sign
        // values.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String name = sp.getString("status","");
        String signs = sp.getString("msg","");
        String url = Constans.GEREN_CENTER_LIBAO;
        OkHttpUtils.post().url(url).addParams("account",name).addParams("sign",signs)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // Parsing runs here on OkHttpUtils' background thread. listBeen is assigned before
                // the message is sent, so the handler reads the new list.
                center_libao_bean = JSON.parseObject(response.body().string(),Center_libao_bean.class);
                listBeen = center_libao_bean.getGift_list();
                handler.sendEmptyMessage(1);
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Failures are only logged. No adapter is set, so no rows appear and the item
                // listener never fires.
                Log.e("TAG","错误"+e);
            }

            @Override
            public void onResponse(Object o, int i) {
                Log.e("TAG","ok");
            }
        });

        // The listener is attached at once but can fire only after handler sets the adapter.
        // Position i indexes listBeen directly, so tapping the third row copies
        // listBeen.get(2).getNovice().
        info_libao_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String libao_code = listBeen.get(i).getNovice();
               //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
              // 设置文本数据到剪贴板
                cm.setText(libao_code);
                // The confirmation dialog has only a message and no buttons, so the user closes it
                // by cancelling it.
                AlertDialog.Builder builder = new AlertDialog.Builder(Info_libao.this);
                builder.setMessage("已复制");
                builder.create().show();
             }
            });
    }
    /**
     * This field is created while the activity is constructed on the main thread, so both cases
     * run on the main looper. Returning false also lets the Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 1:
                    info_libaos = new Info_libao_adapter(Info_libao.this,listBeen);
                    info_libao_listview.setAdapter(info_libaos);
                    break;
                // Sends the user back to login: a toast is shown, Logins is started, and then this
                // screen finishes so that Back does not return to it.
                case 2:
                    Utiltoast.showToast(Info_libao.this,"您的账号已经在另一台设备登录");
                    Intent intent_s = new Intent(Info_libao.this,Logins.class);
                    startActivity(intent_s);
                    Info_libao.this.finish();
                    break;
            }
            return false;
        }
    });
    private void initview() {
        // The ListView's layout id is info_libao, while the field is named info_libao_listview.
        info_libao_listview = (ListView) findViewById(R.id.info_libao);
        login_my = (ImageView) findViewById(R.id.login_my);
    }
}
