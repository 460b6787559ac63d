/*
 * Shows a gift-pack page. One GET to Constans.LIBAO returns JSON that is parsed twice: once as
 * Libao_bean for the banner ads and six fixed gift slots, and once as Libao_second_bean for the
 * scrolling game list. initView and findid bind the views, and initdata issues the request. Its
 * response drives processdata, which fills the page through setdatas, and then libao_click, which
 * wires a claim button on each of the six slots. A claim posts the slot's gift and stored login
 * values to Constans.HUOQUCODE, and processdatas hands the reply's outcome to a Handler that shows
 * a toast, or copies the returned code and shows it in a dialog.
 */
package com.example.administrator.mymuguapplication.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.adapter.libao.Libaoadapter;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.get_gift.Get_gift;
import com.example.administrator.mymuguapplication.bean.libao.Libao_bean;
import com.example.administrator.mymuguapplication.bean.libao_second.Libao_second_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.GlideImageLoader;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each slot is a group of views: image, title, day count, description, claim button and clickable
 * row. Slot k always shows giftBeanList entry k-1. The view-name suffixes do not follow that order
 * for entries 1 and 2, as setdatas and libao_click show.
 */
public class Libao extends BaseFragment {
    /**
     * Banner image URLs, rebuilt on every setdatas call from the first three ad entries.
     */
    private List<String> images;
    private Banner banners;
    private ListView libaolist;
    private ImageView item_image;
    private TextView game_name;
    private TextView libao_count;
    private TextView two_computergame;
    private ImageView xiazai_computer;
    private ImageView item_image_three;
    private TextView game_name_three;
    private TextView libao_count_two;
    private TextView two_computergame_three;
    private ImageView xiazai_computer_three;
    private ImageView item_image_two;
    private TextView game_name_two;
    private TextView libao_count_three;
    private TextView two_computergame_two;
    private ImageView xiazai_computer_two;
    private ImageView item_image_four;
    private TextView game_name_four;
    private TextView leixing_four;
    private TextView two_computergame_four;
    private ImageView xiazai_computer_four;
    private ImageView item_image_five;
    private TextView game_name_five;
    private TextView libao_count_five;
    private TextView two_computergame_five;
    private ImageView xiazai_computer_five;
    private ImageView item_image_six;
    private TextView game_name_six;
    private TextView leixing_six;
    private TextView two_computergame_six;
    private ImageView xiazai_computer_six;
    private LinearLayout libao_xiang_one;
    private LinearLayout libao_xiang_two;
    private LinearLayout libao_xiang_three;
    private LinearLayout libao_xiang_four;
    private LinearLayout libao_xiang_five;
    private LinearLayout libao_xiang_six;
    private ImageView libao_images;
    private Libaoadapter libaoadapter;
    /**
     * Backs the ListView adapter. List positions index straight into it, so each row click maps to
     * the entry at the same position.
     */
    private List<Libao_second_bean.GameGiftBean> gameGiftBeanLists;
    private Libao_second_bean libao_second_bean;
    /**
     * Entries 0 to 2 feed the banner and entry 3 feeds the libao_images picture, so setdatas needs
     * at least four entries or get throws IndexOutOfBoundsException.
     */
    private List<Libao_bean.AdvdataBean> advdataBeanList;
    /**
     * The six slots read entries 0 to 5 by fixed index, both in setdatas and in the claim
     * listeners, so at least six entries are required. It stays null until the first page response
     * arrives.
     */
    private List<Libao_bean.GiftBean> giftBeanList;
    private Libao_bean libao_bean;
    private Get_gift get_gift;
    /**
     * Records of the latest claim reply: processdatas reads record 0 for the status and record 1
     * for the gift code.
     */
    private List<Get_gift.RecordBean> list;
    /**
     * Written by processdatas just before message 2 is sent, and read by the handler when that
     * message is handled. That ordering is what carries the code from the reply to the clipboard.
     */
    String libao_code;
    @Override
    public View initView() {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container here.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.libao, null);
        // findid runs first so that every slot view exists before initdata wires listeners onto
        // them.
        findid(view);
         banners = (Banner) view.findViewById(R.id.banners);
         libaolist = (ListView) view.findViewById(R.id.libaolist);
        // Until processdata sets an adapter the list has no rows, so this listener cannot fire
        // while gameGiftBeanLists is still null.
        libaolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is the index. For example, tapping the third row opens the game
                // of gameGiftBeanLists.get(2).
                String data=gameGiftBeanLists.get(position).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                // The extra libao=1 goes with every route from this page into All_data_computer,
                // both from list rows and from the six slot rows.
                intent.putExtra("libao","1");
                startActivity(intent);

            }
        });
        return view;
    }

    /**
     * Binds the six slot groups and the extra picture. The id suffix does not match slot order for
     * the middle rows: item_image_three belongs to the second slot and item_image_two to the
     * third.
     */
    private void findid(View view) {
        item_image = (ImageView) view.findViewById(R.id.item_image);
        game_name = (TextView) view.findViewById(R.id.game_name);
        libao_count = (TextView) view.findViewById(R.id.libao_count);
         two_computergame = (TextView) view.findViewById(R.id.two_computergame);
         xiazai_computer = (ImageView) view.findViewById(R.id.xiazai_computer);
         item_image_three = (ImageView) view.findViewById(R.id.item_image_three);
         game_name_three = (TextView) view.findViewById(R.id.game_name_three);
         // libao_count_two sits with the _three views, and libao_count_three sits with the _two
         // views. setdatas fills them with entry 1 and entry 2 respectively.
         libao_count_two = (TextView) view.findViewById(R.id.libao_count_two);
         two_computergame_three = (TextView) view.findViewById(R.id.two_computergame_three);
         xiazai_computer_three = (ImageView) view.findViewById(R.id.xiazai_computer_three);
         item_image_two = (ImageView) view.findViewById(R.id.item_image_two);
         game_name_two = (TextView) view.findViewById(R.id.game_name_two);
         libao_count_three = (TextView) view.findViewById(R.id.libao_count_three);
         two_computergame_two = (TextView) view.findViewById(R.id.two_computergame_two);
         xiazai_computer_two = (ImageView) view.findViewById(R.id.xiazai_computer_two);
         item_image_four = (ImageView) view.findViewById(R.id.item_image_four);
         game_name_four = (TextView) view.findViewById(R.id.game_name_four);
         leixing_four = (TextView) view.findViewById(R.id.leixing_four);
         two_computergame_four = (TextView) view.findViewById(R.id.two_computergame_four);
         xiazai_computer_four = (ImageView) view.findViewById(R.id.xiazai_computer_four);
         item_image_five = (ImageView) view.findViewById(R.id.item_image_five);
         game_name_five = (TextView) view.findViewById(R.id.game_name_five);
         libao_count_five = (TextView) view.findViewById(R.id.libao_count_five);
         two_computergame_five = (TextView) view.findViewById(R.id.two_computergame_five);
         xiazai_computer_five = (ImageView) view.findViewById(R.id.xiazai_computer_five);
         item_image_six = (ImageView) view.findViewById(R.id.item_image_six);
         game_name_six = (TextView) view.findViewById(R.id.game_name_six);
         leixing_six = (TextView) view.findViewById(R.id.leixing_six);
         two_computergame_six = (TextView) view.findViewById(R.id.two_computergame_six);
         xiazai_computer_six = (ImageView) view.findViewById(R.id.xiazai_computer_six);
         libao_xiang_one = (LinearLayout) view.findViewById(R.id.libao_xiang_one);
         libao_xiang_two = (LinearLayout) view.findViewById(R.id.libao_xiang_two);
         libao_xiang_three = (LinearLayout) view.findViewById(R.id.libao_xiang_three);
         libao_xiang_four = (LinearLayout) view.findViewById(R.id.libao_xiang_four);
         libao_xiang_five = (LinearLayout) view.findViewById(R.id.libao_xiang_five);
         libao_xiang_six = (LinearLayout) view.findViewById(R.id.libao_xiang_six);
        libao_images = (ImageView) view.findViewById(R.id.libao_images);
    }

    /**
     * Starts the page request; the claim buttons are registered once its response has filled
     * giftBeanList.
     */
    @Override
    public void initdata() {
        super.initdata();
        String url= Constans.LIBAO;
        // The request runs asynchronously. onError only logs, so a failed request leaves the slots
        // empty and the claim buttons without listeners.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG","礼包页面数据请求失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A reply that comes after the user has left finds the fragment detached, with
                // nothing left to fill.
                if (getActivity() == null) {
                    return;
                }
                processdata(response);
                // On a repeated response the listeners are set again, and since setOnClickListener
                // keeps a single listener per view, the new ones replace the old.
                libao_click();
            }
        });

    }

    /**
     * Gives each of the six claim buttons a listener. At click time it reads its slot's gift by
     * index, checks the stored login, and posts a claim to Constans.HUOQUCODE. The six listeners
     * differ only in the index they read.
     */
    private void libao_click() {
        String url=Constans.HUOQUCODE;
        xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The first button uses entry 0, matching the first slot. Values are read when
                 // clicked, so a later response that replaces giftBeanList is picked up without
                 // re-registering.
                 String data=giftBeanList.get(0).getGame_id();
                 String giftid=giftBeanList.get(0).getGift_id();
                 String game_name=giftBeanList.get(0).getGame_name();
                // Login data lives in two preference files. user holds status (sent as account)
                // and msg (sent as sign); user_name holds msg (sent as user_nickname).
                SharedPreferences sp=mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
                String str=sp.getString("status","");
                String strmsg=sp.getString("msg","");
                SharedPreferences sps=mcontext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                String namekey=sps.getString("msg","");

                // With the "" defaults, an absent status triggers the login toast. An absent msg
                // passes this check and is sent as an empty sign.
                if (str==null||str.isEmpty()||strmsg==null){
                    Utiltoast.showToast(mcontext,"请登录后领取");
                }else {
                    // server_id is always sent as "1", and gift_name carries the game name rather
                    // than the giftbag name shown in the slot title.
                    OkHttpUtils.post().url(url).addParams("game_id",data).addParams("server_id","1").addParams("gift_id",giftid)
                            .addParams("gift_name",game_name).addParams("account",str).addParams("user_nickname",namekey).addParams("sign",strmsg).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // OkHttpUtils calls parseNetworkResponse from OkHttp's callback thread
                            // before delivering to onResponse. That is why processdatas reports
                            // back through handler instead of touching views directly.
                            processdatas(response.body().string());
                            // Returning null leaves onResponse with nothing to act on, so all
                            // reply handling happens in processdatas.
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed claim request is only logged; nothing is shown to the user.
                            Log.e("TAG","错误"+e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }

            }
        });
        xiazai_computer_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The second button, xiazai_computer_three, uses entry 1, matching the _three
                 // views that setdatas fills with entry 1.
                 String data=giftBeanList.get(1).getGame_id();
                 String giftid=giftBeanList.get(1).getGift_id();
                 String game_name=giftBeanList.get(1).getGame_name();
                SharedPreferences sp=mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
                String str=sp.getString("status","");
                String strmsg=sp.getString("msg","");
                SharedPreferences sps=mcontext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                String namekey=sps.getString("msg","");
                if (str==null||str.isEmpty()||strmsg==null){
                    Utiltoast.showToast(mcontext,"请登录后领取");
                }else {
                    OkHttpUtils.post().url(url).addParams("game_id",data).addParams("server_id","1").addParams("gift_id",giftid)
                            .addParams("gift_name",game_name).addParams("account",str).addParams("user_nickname",namekey).addParams("sign",strmsg).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            processdatas(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG","错误"+e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }

            }
        });
        xiazai_computer_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third button, xiazai_computer_two, uses entry 2, matching the _two views
                // that setdatas fills with entry 2.
                String data=giftBeanList.get(2).getGame_id();
                 String giftid=giftBeanList.get(2).getGift_id();
                 String game_name=giftBeanList.get(2).getGame_name();

                SharedPreferences sp=mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
                String str=sp.getString("status","");
                String strmsg=sp.getString("msg","");
                SharedPreferences sps=mcontext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                String namekey=sps.getString("msg","");
                if (str==null||str.isEmpty()||strmsg==null){
                    Utiltoast.showToast(mcontext,"请登录后领取");
                }else {
                    OkHttpUtils.post().url(url).addParams("game_id",data).addParams("server_id","1").addParams("gift_id",giftid)
                            .addParams("gift_name",game_name).addParams("account",str).addParams("user_nickname",namekey).addParams("sign",strmsg).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            processdatas(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG","错误"+e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }

            }
        });
        xiazai_computer_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From entry 3 on, the button suffixes follow slot order: four, five and six map
                // to entries 3, 4 and 5.
                String data=giftBeanList.get(3).getGame_id();
                String giftid=giftBeanList.get(3).getGift_id();
                String game_name=giftBeanList.get(3).getGame_name();
                SharedPreferences sp=mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
                String str=sp.getString("status","");
                String strmsg=sp.getString("msg","");
                SharedPreferences sps=mcontext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                String namekey=sps.getString("msg","");
                if (str==null||str.isEmpty()||strmsg==null){
                    Utiltoast.showToast(mcontext,"请登录后领取");
                }else {
                    OkHttpUtils.post().url(url).addParams("game_id",data).addParams("server_id","1").addParams("gift_id",giftid)
                            .addParams("gift_name",game_name).addParams("account",str).addParams("user_nickname",namekey).addParams("sign",strmsg).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            processdatas(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG","错误"+e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }

            }
        });
        xiazai_computer_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 String data=giftBeanList.get(4).getGame_id();
                 String giftid=giftBeanList.get(4).getGift_id();
                 String game_name=giftBeanList.get(4).getGame_name();

                SharedPreferences sp=mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
                String str=sp.getString("status","");
                String strmsg=sp.getString("msg","");
                SharedPreferences sps=mcontext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                String namekey=sps.getString("msg","");
                if (str==null||str.isEmpty()||strmsg==null){
                    Utiltoast.showToast(mcontext,"请登录后领取");
                }else {
                    OkHttpUtils.post().url(url).addParams("game_id",data).addParams("server_id","1").addParams("gift_id",giftid)
                            .addParams("gift_name",game_name).addParams("account",str).addParams("user_nickname",namekey).addParams("sign",strmsg).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            processdatas(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG","错误"+e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }

            }
        });
        xiazai_computer_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The last claim button reads entry 5, the highest index this page uses, so
                 // giftBeanList must hold at least six entries.
                 String data=giftBeanList.get(5).getGame_id();
                 String giftid=giftBeanList.get(5).getGift_id();
                 String game_name=giftBeanList.get(5).getGame_name();

                SharedPreferences sp=mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
                String str=sp.getString("status","");
                String strmsg=sp.getString("msg","");
                SharedPreferences sps=mcontext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                String namekey=sps.getString("msg","");
                if (str==null||str.isEmpty()||strmsg==null){
                    Utiltoast.showToast(mcontext,"请登录后领取");
                }else {
                    OkHttpUtils.post().url(url).addParams("game_id",data).addParams("server_id","1").addParams("gift_id",giftid)
                            .addParams("gift_name",game_name).addParams("account",str).addParams("user_nickname",namekey).addParams("sign",strmsg).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            processdatas(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG","错误"+e);
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }

            }
        });
    }

    /**
     * Parses a claim reply and turns it into a handler message. Status 0 in record 0 sends message
     * 2 with the code from record 1's novice; status 1 sends message 1; any other status sends
     * nothing. For example, records [{status 0}, {novice C}] leave C in libao_code and trigger the
     * copy dialog.
     */
    private void processdatas(String string) {
      get_gift=  JSONparses(string);
      list=get_gift.getRecord();
        if (string!=null){
            if(list.get(0).getStatus()==0){
                // The code is stored before sendEmptyMessage, so the handler reads this reply's
                // code and not one from an earlier claim.
                libao_code=list.get(1).getNovice();
                handler.sendEmptyMessage(2);
            }else if(1==list.get(0).getStatus()){
                handler.sendEmptyMessage(1);
            }
        }
    }
    // 1: gift already claimed; 2: copy the received gift code to the clipboard
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Utiltoast.showToast(mcontext,"您已经领取过");
                    break;
                case 2:
                    ClipboardManager cm=(ClipboardManager)mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the code on the clipboard as plain text before the dialog shows it, so
                    // the user can paste it after closing the dialog.
                    cm.setText(libao_code);
                    AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
                    builder.setMessage("已复制礼包码"+libao_code);
                    builder.create().show();
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    /**
     * Maps a claim reply onto Get_gift with fastjson.
     */
    private Get_gift JSONparses(String string) {
        return JSON.parseObject(string,Get_gift.class);
    }

    /**
     * Parses the same response twice into two bean types. setdatas runs between the two parses, so
     * the banner and slots are filled before the list adapter is set.
     */
    private void processdata(String response) {
        libao_bean = JSONparse(response);
        advdataBeanList = libao_bean.getAdvdata();
        giftBeanList = libao_bean.getGift();
        setdatas();
        libao_second_bean = JSONparsae(response);
        gameGiftBeanLists = libao_second_bean.getGame_gift();
        if (response!=null){
        // A new adapter is built on each response instead of the old one being updated, and list
        // rows follow gameGiftBeanLists in order.
        libaoadapter = new Libaoadapter(mcontext, gameGiftBeanLists);
        libaolist.setAdapter(libaoadapter);}
    }

    private Libao_second_bean JSONparsae(String response) {
        return JSON.parseObject(response,Libao_second_bean.class);
    }

    /**
     * Fills the banner and six slots by fixed index, and gives each slot row a click listener that
     * opens All_data_computer for that entry's game. Image paths from the JSON are appended to
     * Constans.IP, so a path p is loaded from Constans.IP + p.
     */
    private void setdatas() {
        banners.setImageLoader(new GlideImageLoader());
        // A fresh list on each call, so the banner always shows exactly three images, ad entries 0
        // to 2.
        images = new ArrayList<>();
        images.add(Constans.IP + advdataBeanList.get(0).getGame_images());
        images.add(Constans.IP + advdataBeanList.get(1).getGame_images());
        images.add(Constans.IP + advdataBeanList.get(2).getGame_images());
        banners.setImages(images);
        banners.setBannerStyle(5);
        banners.setIndicatorGravity(7);
        // start is called only after the images, style and indicator gravity are set, so the
        // banner runs with this configuration.
        banners.start();
        Glide.with(mcontext).load(Constans.IP + giftBeanList.get(0).getGame_images()).into(item_image);
        // The title joins game name and giftbag name with a hyphen. The + "" on the next lines
        // turns the day count into text for setText.
        game_name.setText(giftBeanList.get(0).getGame_name()+"-"+giftBeanList.get(0).getGiftbag_name());
        libao_count.setText(giftBeanList.get(0).getDays()+"");
        two_computergame.setText(giftBeanList.get(0).getDesribe());
        libao_xiang_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data=giftBeanList.get(0).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                intent.putExtra("libao","1");
                startActivity(intent);
            }
        });


        // The second slot shows entry 1 in the _three views and libao_count_two.
        Glide.with(mcontext).load(Constans.IP +giftBeanList.get(1).getGame_images()).into(item_image_three);
        game_name_three.setText(giftBeanList.get(1).getGame_name()+"-"+giftBeanList.get(1).getGiftbag_name());
        libao_count_two.setText(giftBeanList.get(1).getDays()+"");
        two_computergame_three.setText(giftBeanList.get(1).getDesribe());
        libao_xiang_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String data=giftBeanList.get(1).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                intent.putExtra("libao","1");
                startActivity(intent);
            }
        });


        // The third slot shows entry 2 in the _two views and libao_count_three.
        Glide.with(mcontext).load(Constans.IP + giftBeanList.get(2).getGame_images()).into(item_image_two);
        game_name_two.setText(giftBeanList.get(2).getGame_name()+"-"+giftBeanList.get(2).getGiftbag_name());
        libao_count_three.setText(giftBeanList.get(2).getDays()+"");
        two_computergame_two.setText(giftBeanList.get(2).getDesribe());
        libao_xiang_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String data=giftBeanList.get(2).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                intent.putExtra("libao","1");
                startActivity(intent);
            }
        });


        // Slot 4 puts its day count in leixing_four.
        Glide.with(mcontext).load(Constans.IP +giftBeanList.get(3).getGame_images()).into(item_image_four);
        game_name_four.setText(giftBeanList.get(3).getGame_name()+"-"+giftBeanList.get(3).getGiftbag_name());
        leixing_four.setText(giftBeanList.get(3).getDays()+"");
        two_computergame_four.setText(giftBeanList.get(3).getDesribe());
        libao_xiang_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String data=giftBeanList.get(3).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                intent.putExtra("libao","1");
                startActivity(intent);
            }
        });


        // The fifth slot follows its suffix, showing entry 4 with libao_count_five for the days.
        Glide.with(mcontext).load(Constans.IP + giftBeanList.get(4).getGame_images()).into(item_image_five);
        game_name_five.setText(giftBeanList.get(4).getGame_name()+"-"+giftBeanList.get(4).getGiftbag_name());
        libao_count_five.setText(giftBeanList.get(4).getDays()+"");
        two_computergame_five.setText(giftBeanList.get(4).getDesribe());
        libao_xiang_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String data=giftBeanList.get(4).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                intent.putExtra("libao","1");
                startActivity(intent);
            }
        });


        Glide.with(mcontext).load(Constans.IP + giftBeanList.get(5).getGame_images()).into(item_image_six);
        game_name_six.setText(giftBeanList.get(5).getGame_name()+"-"+giftBeanList.get(5).getGiftbag_name());
        // Like slot four, slot six writes its day count into a leixing_ view.
        leixing_six.setText(giftBeanList.get(5).getDays()+"");
        two_computergame_six.setText(giftBeanList.get(5).getDesribe());
        libao_xiang_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String data=giftBeanList.get(5).getGame_id();
                Intent intent=new Intent(mcontext,All_data_computer.class);
                intent.putExtra("game_id",data);
                intent.putExtra("libao","1");
                startActivity(intent);
            }
        });
        // Ad entry 3 is not part of the banner; it goes to the separate libao_images picture.
        Glide.with(mcontext).load(Constans.IP + advdataBeanList.get(3).getGame_images()).into(libao_images);

    }

    /**
     * Maps the page response onto Libao_bean with fastjson; JSONparsae does the same for
     * Libao_second_bean.
     */
    private Libao_bean JSONparse(String response) {
        return JSON.parseObject(response,Libao_bean.class);
    }
}
