/*
 * Shows the user's site messages in two tabs, unread and read, each backed by its own panel and
 * list view. Each load posts the stored account and sign to a server endpoint, parses the body
 * with fastjson in parseNetworkResponse, stores the list in a field and sends a handler message.
 * The handler runs on the thread that created the activity; it sets the adapter and rebuilds
 * comma-terminated id and account strings. The mark-all-read and delete-all controls send those
 * strings back and, through handler messages 3 and 4, reload the matching tab. Tapping a row opens
 * the detail screen with the row id and a read flag.
 */
package com.example.administrator.mymuguapplication.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.gecenter_zhan_message.Genceter_zhan_message;
import com.example.administrator.mymuguapplication.adapter.muinfo.Weidu_adapter;
import com.example.administrator.mymuguapplication.adapter.muinfo.Yidu_adapter;
import com.example.administrator.mymuguapplication.bean.yidu.Zhannei_yidu_bean;
import com.example.administrator.mymuguapplication.bean.zhanneixin.Zhan_message;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Info_message extends AppCompatActivity {

    private RadioButton btn_index;
    private RadioButton btn_libao;
    private RelativeLayout yidu;
    private RelativeLayout weidu;
    private ListView info_messages;
    private ListView info_messages_ok;
    private Zhan_message zhan_message;
    private Zhannei_yidu_bean zhannei_yidu_bean;
    private List<Zhan_message.UnreadDataBean> unreadDataBeanList;
    private Weidu_adapter weidu_adapter;
    private List<Zhannei_yidu_bean.ReadDataBean> readDataBeanList;
    /**
     * Comma-terminated id list and matching sender list for the read tab, rebuilt by handler
     * message 2; the ith entries of both strings come from the same message. Both stay null until
     * the read tab has loaded once.
     */
    private String yidu_all_id;
    private String yidu_all_account;
    private ImageView login_my;
    /**
     * Same pair for the unread tab, rebuilt by handler message 1 and consumed by the mark-all-read
     * button.
     */
    private String weidu_all_id;
    private String weidu_all_account;
    private Yidu_adapter yidu_adapter;
    private TextView info_clear_all;
    private Button info_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_message);
        // initview has to come before hidemessage and initdata, which both use the panels and
        // buttons it looks up.
        initview();
        //默认展示未读消息
        hidemessage();
        initdata();
    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        info_messages = (ListView) findViewById(R.id.info_messages);
        info_messages_ok = (ListView) findViewById(R.id.info_messages_ok);
        btn_index = (RadioButton) findViewById(R.id.btn_index);
        btn_libao = (RadioButton) findViewById(R.id.btn_libao);
        yidu = (RelativeLayout) findViewById(R.id.yidu);
        weidu = (RelativeLayout) findViewById(R.id.weidu);
        info_clear_all = (TextView) findViewById(R.id.info_clear_all);
        info_clear = (Button) findViewById(R.id.info_clear);

    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Credentials are read once here and captured as finals by the listeners below;
        // hidemessage reads them again on each of its calls.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        final String name = sp.getString("status", "");
        final String namekey = sp.getString("msg", "");

        btn_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the unread panel and fetching its list repeats what hidemessage does,
                // with a loading toast added.
                weidu.setVisibility(View.VISIBLE);
                yidu.setVisibility(View.GONE);

                String url = Constans.ZHANNEI_MESSAGE;
                Utiltoast.showToast(Info_message.this,"加载中,请稍等...");
                OkHttpUtils.post().url(url).addParams("account", name).addParams("sign", namekey).build().execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        processdata(string);
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "失败" + e);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", "OK");
                    }
                });
            }
        });

        btn_libao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weidu.setVisibility(View.GONE);
                yidu.setVisibility(View.VISIBLE);
                String url_yidu = Constans.ZHANNEI_OK;
                // Read-tab load: its result goes through processdatas and handler message 2, and
                // failures are not logged.
                OkHttpUtils.post().url(url_yidu).addParams("account", name).addParams("sign", namekey).build().execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        processdatas(string);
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
        //全部删除
        info_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Constans.DEL_ZHAN;
                // These checks protect the substring below, since an empty string would give an
                // end index of -1 and throw. They fail before the read tab's first load and when
                // it returned no messages, so the control then does nothing.
                if(yidu_all_id != null && yidu_all_account != null && !yidu_all_id.isEmpty() && !yidu_all_account.isEmpty()) {
                    // Drops the trailing comma: for read ids 7 and 9 the field holds "7,9," and
                    // ids becomes "7,9"; accounts is trimmed the same way.
                    String ids = yidu_all_id.substring(0, yidu_all_id.length() - 1);
                    String accounts = yidu_all_account.substring(0, yidu_all_account.length() - 1);
                    if(yidu_all_id != null && yidu_all_account != null) {
                        OkHttpUtils.post().url(url).addParams("ids", ids).addParams("send_account", accounts).addParams("account", name).addParams("sign", namekey).build().execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // The response body is not read; the read list is loaded again.
                                handler.sendEmptyMessage(4);
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG", "失败" + e);
                            }

                            @Override
                            public void onResponse(Object response, int id) {

                            }
                        });
                    }
                }
            }
        });
        //全部已读
        info_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Constans.ZHAN_ALL_READ;
                // Same guard on the unread strings, so mark-all-read does nothing until the unread
                // list has loaded with at least one message.
                if (weidu_all_id != null && weidu_all_account !=null && !weidu_all_id.isEmpty() && !weidu_all_account.isEmpty()) {
                    String ids = weidu_all_id.substring(0, weidu_all_id.length() - 1);
                    String accounts = weidu_all_account.substring(0, weidu_all_account.length() - 1);
                    if(weidu_all_id != null && weidu_all_account !=null) {
                        OkHttpUtils.post().url(url).addParams("ids", ids).addParams("send_account", accounts).addParams("account", name).addParams("sign", namekey).build().execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                handler.sendEmptyMessage(3);
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG", "失败" + e);
                            }

                            @Override
                            public void onResponse(Object response, int id) {

                            }
                        });
                    }
                }
            }
        });

        info_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same unreadDataBeanList the handler gave the adapter; the
                // extra readed is "0" for rows from this tab and "1" for rows from the read tab
                // below.
                String data = unreadDataBeanList.get(position).getId();
                Intent intent = new Intent(Info_message.this, Genceter_zhan_message.class);
                intent.putExtra("game_id",data);
                intent.putExtra("readed","0");
                startActivity(intent);
            }
        });

        info_messages_ok.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String data_yidu = readDataBeanList.get(position).getId();
                Intent intent = new Intent(Info_message.this, Genceter_zhan_message.class);
                intent.putExtra("game_id",data_yidu);
                intent.putExtra("readed","1");
                startActivity(intent);
            }
        });

    }

    /**
     * Parses the read-tab response and hands the list to the handler as message 2, so the adapter
     * is set on the handler's thread rather than inside the network callback.
     */
    private void processdatas(String string) {
        zhannei_yidu_bean = JSON.parseObject(string, Zhannei_yidu_bean.class);
        readDataBeanList = zhannei_yidu_bean.getRead_data();
        if(string != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Unread-tab counterpart of processdatas, reporting through message 1.
     */
    private void processdata(String string) {
        zhan_message = JSON.parseObject(string, Zhan_message.class);
        unreadDataBeanList = zhan_message.getUnread_data();
        if(string != null){
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the thread
     * constructing the activity; every view update in this class goes through it. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:

                    // When the parsed list is null the previous id and account strings are kept,
                    // so mark-all-read would still send the ids from the last load.
                    if(unreadDataBeanList != null) {

                        // Reset before appending so a reload does not add to the old strings; each
                        // id and account is followed by a comma, so ids 3 and 5 give "3,5,".
                        weidu_all_id = "";
                        weidu_all_account = "";

                        for (int i = 0 ; i < unreadDataBeanList.size(); i++) {

                            weidu_all_id = weidu_all_id + unreadDataBeanList.get(i).getId() + ",";
                            weidu_all_account = weidu_all_account +  unreadDataBeanList.get(i).getSend_account() + ",";
                        }
                    }

                    // A new adapter is built on every load instead of updating the data of the old
                    // one.
                    weidu_adapter = new Weidu_adapter(Info_message.this, unreadDataBeanList);
                    info_messages.setAdapter(weidu_adapter);
                    weidu_adapter.notifyDataSetChanged();
                    break;
                case 2:

                    // Read-tab counterpart of case 1, with the same null handling and
                    // comma-terminated strings, consumed by the delete-all control.
                    if(readDataBeanList != null) {

                        yidu_all_id = "";
                        yidu_all_account = "";

                        for (int i = 0; i < readDataBeanList.size(); i++) {
                            yidu_all_id = yidu_all_id + readDataBeanList.get(i).getId() + ",";
                            yidu_all_account = yidu_all_account +  readDataBeanList.get(i).getSend_account() + ",";
                        }
                    }

                    yidu_adapter = new Yidu_adapter(Info_message.this, readDataBeanList);
                    info_messages_ok.setAdapter(yidu_adapter);
                    yidu_adapter.notifyDataSetChanged();
                    break;
                // Mark-all-read and delete-all answered: the tab is loaded again, so the list shows
                // the result.
                case 3:
                    hidemessage();
                    break;
                case 4:
                    // callOnClick runs the read tab's click listener, which shows the read panel
                    // and fetches its list again.
                    btn_libao.callOnClick();
                    break;
            }
            return false;
        }
    });

    /**
     * Shows the unread panel and fetches the unread list, reading the credentials from preferences
     * on every call; the result reaches the list view through processdata and handler message 1.
     */
    public void hidemessage(){
        String url = Constans.ZHANNEI_MESSAGE;
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String name = sp.getString("status", "");
        String namekey = sp.getString("msg","");
        weidu.setVisibility(View.VISIBLE);
        yidu.setVisibility(View.GONE);

        OkHttpUtils.post().url(url).addParams("account", name).addParams("sign", namekey).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response,int id) throws Exception {
                String string = response.body().string();
                processdata(string);
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG","失败"+e);
            }

            @Override
            public void onResponse(Object response,int id) {
                Log.e("TAG","OK");
            }
        });
    }
}
