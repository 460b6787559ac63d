/*
 * Fills two picture-and-caption slots from one GET to Constans.SHUJU. initView inflates
 * tuijianjingcai_one and findid caches the four widgets; initdata then calls getdata, whose
 * callback passes the body to processdata. processdata parses the body into Main_computer_bean and
 * binds two information entries, and each image tap opens Zhixun_xiang with that entry's game id
 * under "game_id".
 */
package com.example.administrator.mymuguapplication.fragment.tuijian;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.zhixun.Zhixun_xiang;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.down.APP_down;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Shows entries 0 and 1 of the information list from Constans.SHUJU. Tuijian_jingcai_two and
 * Tuijian_jingcai_three request the same URL and show entries 2–3 and 4–5, so each of the three
 * fragments makes its own request for the same data.
 */
public class Tuijian_jingcai_one extends BaseFragment
{
    /**
     * Last parsed response, kept in a field. Only its information list is read.
     */
    private Main_computer_bean main_computer_bean;
    /**
     * Null until processdata runs. The image click listeners read this field at tap time.
     */
    private List<Main_computer_bean.InformationBean> informationBeanList;
    private ImageView jincai_one_img, jingcai_two_img;
    private TextView jingcai_one_text, jingcai_two_text;
    private APP_down app_down;


    @Override
    public View initView()
    {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.tuijianjingcai_one, null);
        findid(view);
        return view;
    }

    /**
     * This must run before processdata, which writes into these four views.
     */
    private void findid(View view)
    {
        jincai_one_img = (ImageView) view.findViewById(R.id.jincai_one_img);
        jingcai_two_img = (ImageView) view.findViewById(R.id.jingcai_two_img);
        jingcai_one_text = (TextView) view.findViewById(R.id.jingcai_one_text);
        jingcai_two_text = (TextView) view.findViewById(R.id.jingcai_two_text);
    }

    @Override
    public void initdata()
    {
        super.initdata();
        getdata();
    }

    private void getdata()
    {
        String url = Constans.SHUJU;
        // onError is empty. A failed request leaves both slots without an image, a caption or a
        // tap handler.
        OkHttpUtils.get()//可以链式调用
                .url(url)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {

                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        // A reply that comes after the user has left finds the fragment detached,
                        // with nothing left to fill.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        processdata(response);
                    }
                });
    }

    private void processdata(String response)
    {
        // fastjson maps the body onto Main_computer_bean. If the result is null, processing stops
        // and nothing is bound.
        main_computer_bean = JSONparse(response);
        if (main_computer_bean == null)
        {
            return;
        }
        informationBeanList = main_computer_bean.getInformation();
        // The body has already parsed into a non-null bean, so this branch is always taken when
        // reached.
        if (response != null)
        {
            // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
            // The URL is Constans.IP followed by the entry's game_images value.
            Glide.with(mcontext)
                    .load(Constans.IP + informationBeanList.get(0).getGame_images())
                    .fitCenter()
                    .into(jincai_one_img);
            jingcai_one_text.setText(informationBeanList.get(0).getGame_text());
            jincai_one_img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Unlike Zhixun, which reads getId(), these taps pass getGame_id() under the
                    // same "game_id" key.
                    String data=informationBeanList.get(0).getGame_id();
                    Intent intent=new Intent(mcontext, Zhixun_xiang.class);
                    intent.putExtra("game_id",data);
                    startActivity(intent);
                }
            });

            //----------------------------------------------------------------------------//
            Glide.with(mcontext)
                    .load(Constans.IP + informationBeanList.get(1).getGame_images())
                    .fitCenter()
                    .into(jingcai_two_img);
            // Entry 1 is needed as well. With fewer than two entries, get(1) throws
            // IndexOutOfBoundsException after slot one has already been filled.
            jingcai_two_text.setText(informationBeanList.get(1).getGame_text());
            jingcai_two_img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String data=informationBeanList.get(1).getGame_id();
                    Intent intent=new Intent(mcontext,Zhixun_xiang.class);
                    intent.putExtra("game_id",data);
                    startActivity(intent);
                }
            });
        }
    }

    private Main_computer_bean JSONparse(String response)
    {
        // On malformed JSON fastjson throws here instead of returning null.
        return JSON.parseObject(response, Main_computer_bean.class);
    }
}
