/*
 * Downloads the shared recommendation feed and fills three gift-bag rows with entries 0 to 2 of
 * its gift list. The sibling fragments show entries 3 to 5 and 6 to 8 of the same feed. initView
 * inflates the layout, and findid caches its views. initdata then starts an asynchronous GET, and
 * its success callback passes the body to processData. processData parses the JSON into a
 * Main_computer_bean, writes each entry's image, name, gift id and bag name into its row, and
 * makes that row open All_data_computer with the entry's game id.
 */
package com.example.administrator.mymuguapplication.fragment.tuijian;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class Tuijian_jingcailibao_one extends BaseFragment {
    /**
     * Each row has its own image, name, count and bag-name views, named by suffix: the bare names
     * with count_one are row one, the _two names with two_count are row two, and the _three names
     * with three_counts are row three.
     */
    private ImageView item_image,item_image_two,item_image_three,xiazai_computer,xiazai_computer_two,xiazai_computer_three;
    private TextView count_one,game_name,two_computergame,two_count,game_name_two,two_computergame_two,
            three_counts,game_name_three,two_computergame_three;
    /**
     * These row containers take the click listeners: row one opens gift entry 0, row two entry 1,
     * row three entry 2.
     */
    private LinearLayout tuijian_xiang_three_one,tuijian_xiang_three_two,tuijian_xiang_three_three;
    private Main_computer_bean main_computer_bean;
    /**
     * Holds the gift entries from the last parsed response; the click listeners read it only when
     * tapped, so a later response also changes which game each row opens.
     */
    private List<Main_computer_bean.GiftBean> giftBeanList;
    @Override
    public View initView() {
       // With no parent passed, the root of the layout gets no layout params from a container at
       // inflation time.
       View view =  LayoutInflater.from(mcontext).inflate(R.layout.jincai_libao,null);
       findid(view);
        return view;
    }
    /**
     * Must finish before a response is processed, because processData writes into every field set
     * here without checking for null.
     */
    private void findid(View view) {
        item_image = (ImageView) view.findViewById(R.id.item_image);
        count_one = (TextView) view.findViewById(R.id.count_one);
        game_name = (TextView) view.findViewById(R.id.game_name);
        two_computergame = (TextView) view.findViewById(R.id.two_computergame);
        xiazai_computer = (ImageView) view.findViewById(R.id.xiazai_computer);
        item_image_two = (ImageView) view.findViewById(R.id.item_image_two);
        game_name_two = (TextView) view.findViewById(R.id.game_name_two);
        two_count = (TextView) view.findViewById(R.id.two_count);
        two_computergame_two = (TextView) view.findViewById(R.id.two_computergame_two);
        xiazai_computer_two = (ImageView) view.findViewById(R.id.xiazai_computer_two);
        item_image_three = (ImageView) view.findViewById(R.id.item_image_three);
        game_name_three = (TextView) view.findViewById(R.id.game_name_three);
        three_counts = (TextView) view.findViewById(R.id.three_counts);
        two_computergame_three = (TextView) view.findViewById(R.id.two_computergame_three);
        xiazai_computer_three = (ImageView) view.findViewById(R.id.xiazai_computer_three);
        //跳转页面
        tuijian_xiang_three_one = (LinearLayout) view.findViewById(R.id.tuijian_xiang_three_one);
        tuijian_xiang_three_two = (LinearLayout) view.findViewById(R.id.tuijian_xiang_three_two);
        tuijian_xiang_three_three = (LinearLayout) view.findViewById(R.id.tuijian_xiang_three_three);

    }
    @Override
    public void initdata() {
        // Base setup runs first, then the request starts.
        super.initdata();
        getdata();
    }

    private void getdata(){
        String url = Constans.SHUJU;
        // The call returns at once; the rows keep their layout defaults until onResponse runs, and
        // processData touches views, which Android allows only on the main thread.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a log line is written, no retry is made and the rows stay as
                // inflated.
                Log.e("TAG","联网请求数据失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A reply that comes after the user has left finds the fragment detached, with
                // nothing left to fill.
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG","联网请求数据成功"+response);
                processData(response);
            }
        });
    }

    private void processData(String response) {
        main_computer_bean = JSONparse(response);
        // A null bean ends processing with every view unchanged.
        if (main_computer_bean == null) {
            return;
        }
        //接收集合
        giftBeanList = main_computer_bean.getGift();
        // Reached only with a non-null bean, so this test always passes; the gift list needs at
        // least three entries, since get(1) or get(2) on a shorter list throws
        // IndexOutOfBoundsException after the earlier rows were already filled.
        if (response!=null){
            //设置对应的数据
            Glide.with(mcontext).load(Constans.IP+giftBeanList.get(0).getGame_images()).into(item_image);
            game_name.setText(giftBeanList.get(0).getGame_name());
            count_one.setText(giftBeanList.get(0).getGift_id());
            two_computergame.setText(giftBeanList.get(0).getGiftbag_name());
            //设置点击事件
            tuijian_xiang_three_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is resolved at tap time against the current giftBeanList, not a
                    // value captured when the listener was set.
                    String data = giftBeanList.get(0).getGame_id();
                    Intent intent = new Intent(mcontext,All_data_computer.class);
                    // The detail screen receives the id under the key game_id.
                    intent.putExtra("game_id",data);
                    startActivity(intent);
                }
            });
            //设置对应的数据
            Glide.with(mcontext).load(Constans.IP+giftBeanList.get(1).getGame_images()).into(item_image_two);
            // Row two repeats row one with entry 1: the image URL is Constans.IP joined with the
            // entry's image path, so a path of /img/b.png loads Constans.IP + "/img/b.png", and
            // Glide fills the view asynchronously.
            game_name_two.setText(giftBeanList.get(1).getGame_name());
            two_count.setText(giftBeanList.get(1).getGift_id());
            two_computergame_two.setText(giftBeanList.get(1).getGiftbag_name());
            //设置点击事件
            tuijian_xiang_three_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String data = giftBeanList.get(1).getGame_id();
                    Intent intent = new Intent(mcontext,All_data_computer.class);
                    intent.putExtra("game_id",data);
                    startActivity(intent);
                }
            });
            //设置对应的数据
            Glide.with(mcontext).load(Constans.IP+giftBeanList.get(2).getGame_images()).into(item_image_three);
            // Row three uses entry 2, the highest index this fragment reads.
            game_name_three.setText(giftBeanList.get(2).getGame_name());
            three_counts.setText(giftBeanList.get(2).getGift_id());
            two_computergame_three.setText(giftBeanList.get(2).getGiftbag_name());
            //设置点击事件
            tuijian_xiang_three_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String data = giftBeanList.get(2).getGame_id();
                    Intent intent = new Intent(mcontext,All_data_computer.class);
                    intent.putExtra("game_id",data);
                    startActivity(intent);
                }
            });
        }
    }

    private Main_computer_bean JSONparse(String response) {
        // fastjson maps JSON fields onto Main_computer_bean properties by name; processData treats
        // a null result as nothing to show.
        return JSON.parseObject(response,Main_computer_bean.class);
    }
}
