/*
 * Shows a search screen with two parts: recommended games loaded at start, and a lookup by game
 * name. initdata sends the recommendation GET and hands its reply to processdata, which fills four
 * fixed image slots and a grid. initdata also wires the search and download buttons. A search
 * posts the typed name, stores the raw reply in Soucomputer, checks its status and signals the
 * handler. The handler re-parses the reply as Search_one_computer, shows the first hit and caches
 * it in the "testdata" preferences. Every tap on a game ends in gotoxiang(String), which opens
 * All_data_computer with that game's id.
 */
package com.example.administrator.mymuguapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.adapter.Search_adapter;
import com.example.administrator.mymuguapplication.bean.Zhuce_return_bean;
import com.example.administrator.mymuguapplication.bean.search.Search_bean;
import com.example.administrator.mymuguapplication.bean.searcher_sousou.Search_one_computer;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.down.APP_down;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Search extends AppCompatActivity {
   private ImageView login_my;
    private ImageView seach_one;
    private TextView seach_one_text;
    private ImageView seach_two_img;
    private TextView seach_two_text;
    private ImageView seach_four_img;
    private TextView seach_four_text;
    private ImageView seach_three_img;
    private TextView seach_three_text;
    private TextView search_name_one;
    private TextView search_name_two;
    private TextView search_name_three;
    private TextView search_name_four;
    private TextView search_name_five;
    private TextView search_name_six;
    private TextView search_name_seven;
    private TextView search_name_eight;
    private TextView search_name_nine;
    private EditText edit_search;
    private ImageView search_computer;
    private LinearLayout search_info_game;
    private LinearLayout computer_one;
    private LinearLayout computer_two;
    private LinearLayout computer_three;
    private TextView two_computergame;
    private ImageView xiazai_computer;
    private TextView game_name;
    private TextView leixing;
    private TextView two_bian;
    private LinearLayout computer_name;
    private ImageView item_image;
    private GridView myfridview;
    private Search_bean search_bean;
    /**
     * Recommended games from the first request. Entries 0 to 3 feed the fixed slots, and
     * gotoxiang(int) indexes into this list for every slot and grid tap.
     */
    private List<Search_bean.RegameDataBean> regameDataBeanList;
    private Search_adapter search_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initview();//初始化控件
        allclick();//点击事件
        //网络请求搜索后的界面
        initdata();
    }

    private void initdata() {
        // The recommendation request carries no parameters.
        String url = Constans.SOUSUO;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    // processdata both binds the data and sets the slot and grid click listeners,
                    // so no recommendation tap works before this reply arrives.
                    @Override
                    public void onResponse(String response, int id) {
                        //解析
                        processdata(response);
                    }
                });
        //点击搜索

        search_computer.setOnClickListener(new View.OnClickListener() {
            // Each click reads the field afresh; an empty field only shows a toast and sends no
            // request.
            @Override
            public void onClick(View v) {
                //获取到的EditText的句柄的值
                String name_computer = edit_search.getText().toString();
                //传入参数，接收数据
                String url = Constans.SOUSUO_NICE;
                if(name_computer==null||name_computer.length()==0){
                    if(name_computer.isEmpty()){// 如果content为空弹出对话框
                        Utiltoast.showToast(Search.this,"请输入搜索内容");
                    }
                }else {
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("game_name", name_computer)
                        .build()
                        .execute(new com.zhy.http.okhttp.callback.Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // The raw body is kept in Soucomputer because the handler parses
                                // it a second time into Search_one_computer, so it must be stored
                                // before the message is sent.
                                Soucomputer = response.body().string();
                                //解析
                                zhuce_return_bean = JSON.parseObject(Soucomputer, Zhuce_return_bean.class);
                                // A status of -1 sends no message, so the result panel keeps
                                // whatever the previous search left on screen.
                                if (zhuce_return_bean.getStatus()==-1){
                                    //搜索没有搜到
                                }else {
                                 // Message 1 is the only code the handler acts on.
                                 handler.sendEmptyMessage(1);   //解析数据
                                }
                                // All the work happens above, so the null handed on to onResponse
                                // is ignored there.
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

        //点击下载

        xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the first hit of the latest search, which the handler stored in
                // search_one_computer.
                String data_down = search_one_computer.getSearchgame().get(0).getGame_id().toString();
                 // A new APP_down is created on each click and kept in app_down; down receives the
                 // game id as a string.
                 app_down = new APP_down(Search.this);
                //点击下载
                app_down.down(Search.this,data_down);
            }
        });


    }

    //解析搜索得到的界面
    private void processdata(String string) {
        // Builds the grid adapter over the whole list, then binds entries 0 to 3 to the four fixed
        // slots, so the reply needs at least four entries.
        search_bean = JSONparse(string);
        regameDataBeanList = search_bean.getRegame_data();
        if(string!=null){
            search_adapter = new Search_adapter(this,regameDataBeanList);
            // The grid adapter gets the full list, the four slot entries included.
            myfridview.setAdapter(search_adapter);
            //点击item
            myfridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               //item+4
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                   // Grid positions are shifted past the four image slots. For example, grid
                   // position 2 becomes index 6 in regameDataBeanList.
                   gotoxiang(position+4);

                }
            });
            //搜索游戏分类展示界面
            Glide.with(this).load(Constans.IP+regameDataBeanList.get(0).getGame_images()).into(seach_one);
            seach_one_text.setText(regameDataBeanList.get(0).getGame_name());
            // The slot listeners pass the list indexes 0 to 3 to gotoxiang(int), which looks up
            // the game id.
            seach_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoxiang(0);
                }
            });

            Glide.with(this).load(Constans.IP+regameDataBeanList.get(1).getGame_images()).into(seach_two_img);
            seach_two_text.setText(regameDataBeanList.get(1).getGame_name());
            seach_two_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoxiang(1);
                }
            });
            Glide.with(this).load(Constans.IP+regameDataBeanList.get(2).getGame_images()).into(seach_three_img);
            seach_three_text.setText(regameDataBeanList.get(2).getGame_name());
            seach_three_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoxiang(2);
                }
            });
            Glide.with(this).load(Constans.IP+regameDataBeanList.get(3).getGame_images()).into(seach_four_img);
            seach_four_text.setText(regameDataBeanList.get(3).getGame_name());
            seach_four_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoxiang(3);

                }
            });
        }


    }

    private Search_bean JSONparse(String string) {

        // fastjson maps the reply onto Search_bean; processdata reads its regame list right after.
        return JSON.parseObject(string, Search_bean.class);
    }


    private void allclick() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

    }

    /**
     * Runs first in onCreate. allclick and initdata attach listeners to these fields, so the
     * fields must be assigned before either of them runs.
     */
    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        seach_one = (ImageView) findViewById(R.id.seach_one);
        seach_one_text = (TextView) findViewById(R.id.seach_one_text);
        seach_two_img = (ImageView) findViewById(R.id.seach_two_img);
        seach_two_text = (TextView) findViewById(R.id.seach_two_text);
        seach_four_img = (ImageView) findViewById(R.id.seach_four_img);
        seach_four_text = (TextView) findViewById(R.id.seach_four_text);
        seach_three_img = (ImageView) findViewById(R.id.seach_three_img);
        seach_three_text = (TextView) findViewById(R.id.seach_three_text);
        search_name_one = (TextView) findViewById(R.id.search_name_one);
        search_name_two = (TextView) findViewById(R.id.search_name_two);
        search_name_three = (TextView) findViewById(R.id.search_name_three);
        search_name_four = (TextView) findViewById(R.id.search_name_four);
        search_name_five = (TextView) findViewById(R.id.search_name_five);
        search_name_six = (TextView) findViewById(R.id.search_name_six);
        search_name_seven = (TextView) findViewById(R.id.search_name_seven);
        search_name_eight = (TextView) findViewById(R.id.search_name_eight);
        search_name_nine = (TextView) findViewById(R.id.search_name_nine);
        edit_search = (EditText) findViewById(R.id.edit_search);
        search_computer = (ImageView) findViewById(R.id.search_computer);
        search_info_game = (LinearLayout) findViewById(R.id.search_info_game);
        computer_one = (LinearLayout) findViewById(R.id.computer_one);
        computer_two = (LinearLayout) findViewById(R.id.computer_two);
        computer_three = (LinearLayout) findViewById(R.id.computer_three);
        two_computergame = (TextView) findViewById(R.id.two_computergame);
        xiazai_computer = (ImageView) findViewById(R.id.xiazai_computer);
        game_name = (TextView) findViewById(R.id.game_name);
        leixing = (TextView) findViewById(R.id.leixing);
        two_bian = (TextView) findViewById(R.id.two_bian);
        computer_name = (LinearLayout) findViewById(R.id.computer_name);
        item_image = (ImageView) findViewById(R.id.item_image);
        myfridview = (GridView) findViewById(R.id.myfridview);

    }
    //点击搜索后 游戏类型 展示的结果
    private Search_one_computer search_one_computer;
    /**
     * Raw JSON of the last search that passed the status check, written in parseNetworkResponse
     * and read back by the handler.
     */
    String Soucomputer;
    private Zhuce_return_bean zhuce_return_bean;

    /**
     * Created during activity construction, so handleMessage runs on the main thread and can
     * change views after the network callback sends message 1.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //进行数据的填写
                    search_info_game.setVisibility(View.GONE);
                    computer_one.setVisibility(View.GONE);
                    computer_three.setVisibility(View.GONE);
                    computer_name.setVisibility(View.GONE);
                    computer_two.setVisibility(View.GONE);
                    search_one_computer = JSON.parseObject(Soucomputer,Search_one_computer.class);
                    search_info_game.setVisibility(View.VISIBLE);
                    // Only the first hit is displayed; a null or empty searchgame list counts as
                    // no result.
                    if(search_one_computer.getSearchgame()!=null&&!search_one_computer.getSearchgame().isEmpty()){
                        Glide.with(Search.this).load(Constans.IP+search_one_computer.getSearchgame().get(0).getGame_images()).into(item_image);//游戏图片
                        game_name.setText(search_one_computer.getSearchgame().get(0).getGame_name());//名称
                        //将数据保存到本地缓存
                        SharedPreferences testdata = Search.this.getSharedPreferences("testdata", Context.MODE_APPEND);
                        SharedPreferences.Editor edit = testdata.edit();
                        edit.putString("id",search_one_computer.getSearchgame().get(0).getGame_id());
                        edit.putString("images",search_one_computer.getSearchgame().get(0).getGame_images());
                        edit.putString("name",search_one_computer.getSearchgame().get(0).getGame_name());
                        edit.putString("size",search_one_computer.getSearchgame().get(0).getGame_size());
                        edit.commit();
                    }else {
                        search_info_game.setVisibility(View.GONE);
                        Utiltoast.showToast(Search.this,"找不到搜素结果");
                    }
                    // The listener is set again on every search and reads search_one_computer only
                    // when clicked, so it opens the first hit of the latest parsed search.
                    item_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the game id itself rather than a list index.
                            gotoxiang(search_one_computer.getSearchgame().get(0).getGame_id());
                        }
                    });

                    break;

            }
            return  false;
        }
    });
    //下载器
    private APP_down app_down;

    /**
     *  跳转详情页面
     *
     **/
    public void gotoxiang(int  ids){
        // ids indexes regameDataBeanList: 7 opens regameDataBeanList.get(7).getGame_id().
        gotoxiang(regameDataBeanList.get(ids).getGame_id());
    }

    /** Opens the detail page of the game with this id. */
    public void gotoxiang(String id){
        Intent intent = new Intent(this, All_data_computer.class);
        // Both gotoxiang overloads end here, with the id carried in the "game_id" extra.
        intent.putExtra("game_id",id);
        startActivity(intent);

    }

}
