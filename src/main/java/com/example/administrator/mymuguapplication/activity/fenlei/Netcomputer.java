/*
 * Lists the categories of type "网络游戏" (online games): on start it posts that type to the classify
 * endpoint and parses the reply on the network thread. It then stores the category list and sends
 * message 1, so the adapter and the row click listener are set on the main thread. Tapping a row
 * opens All_data_computer with that row's id as "game_id".
 */
package com.example.administrator.mymuguapplication.activity.fenlei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.adapter.fenlei.Fenlei_ten_adapter;
import com.example.administrator.mymuguapplication.bean.fenlei.Jiaose_all_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Netcomputer extends AppCompatActivity {
    private ImageView login_my;
    private Jiaose_all_bean jiaose_all_bean;
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
    private ListView lisview_one;
    private Fenlei_ten_adapter fenlei_ten_adapter;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is built here, not in processdata, because the reply is parsed
                    // on an OkHttp worker thread and the ListView may only be touched on the main
                    // thread.
                    fenlei_ten_adapter = new Fenlei_ten_adapter(classifyBeanList, Netcomputer.this);
                    lisview_one.setAdapter(fenlei_ten_adapter);
                    //点击进入详情界面
                    lisview_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the same classifyBeanList the adapter was
                            // given, so the id matches the row that was tapped.
                            String data = classifyBeanList.get(position).getId();
                            Intent intent = new Intent(Netcomputer.this,All_data_computer.class);
                            intent.putExtra("game_id",data);
                            startActivity(intent);
                        }
                    });
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcomputer2);
        // Views must be found before initview attaches the back listener, or login_my would still
        // be null.
        findid();
        initview();
        initdata();

    }

    private void initdata() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The category type is sent as a form field; the endpoint path is appended to Constans.IP.
        RequestBody requestBody = new FormBody.Builder().add("type", "网络游戏").build();
        Request request = new Request.Builder().url(Constans.IP + "/phone.php?s=/phone/base/classify.html").post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utiltoast.showToast(Netcomputer.this, "联网请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread and handed to processdata there.
                String s = response.body().string();
                processdata(s);

            }
        });
    }

    private void processdata(String s) {
        // classifyBeanList is assigned before message 1 is sent, so the handler always sees the
        // list from this reply.
        jiaose_all_bean = JSON.parseObject(s, Jiaose_all_bean.class);
        classifyBeanList = jiaose_all_bean.getClassify();
        handler.sendEmptyMessage(1);
    }

    private void initview() {
        // The back icon just closes the screen.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void findid() {
        login_my = (ImageView) findViewById(R.id.login_my);
        lisview_one = (ListView) findViewById(R.id.lisview_one);
    }
}
