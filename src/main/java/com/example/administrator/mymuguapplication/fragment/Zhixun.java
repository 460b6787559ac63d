/*
 * Builds a news screen from one GET request to Constans.ZHIXUN. initView inflates the layout,
 * looks up every widget and wires the list's tap handler; initdata then fires the request, and its
 * callback hands the body to processdata. The parsed bean feeds two lists kept in fields:
 * advdataBeen fills a three-slide banner and two extra images, while informationBeanList fills
 * three fixed headline slots and the list adapter. Each tap, in a slot or a list row, opens
 * Zhixun_xiang with the chosen entry's id under "game_id". initdata touches listviews and banners,
 * so initView must already have found them.
 */
package com.example.administrator.mymuguapplication.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.zhixun.Zhixun_xiang;
import com.example.administrator.mymuguapplication.adapter.zhixun.Zhixunadapter;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.zhixun.Zhixun_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.GlideImageLoader;
import com.example.administrator.mymuguapplication.util.RecommendListView;
import com.example.administrator.mymuguapplication.util.Times;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Zhixun extends BaseFragment
{

    private Banner banners;
    private List<String> images;
    private List<String> titles;
    private ImageView zhixun_img_one,zhixun_img_two,zhixin_img_three,zhixun_one,zhixun_two;
    private TextView zhixun_text_one,zhixun_text_two;
    private TextView textid,time;
    private TextView textidtwo,timetwo;
    private TextView textidthree,timethree;
    private Times times;
    private RecommendListView listviews;
    private Zhixunadapter zhixunadapter;
    private Zhixun_bean zhixun_bean;
    /**
     * Advertisement entries from the response. setdata reads indexes 0, 1 and 2, so a list with
     * fewer than three entries makes it throw IndexOutOfBoundsException.
     */
    private List<Zhixun_bean.AdvdataBean> advdataBeen;
    /**
     * Information entries from the response, null until one is parsed. setdata, the three slot
     * listeners at tap time and the list's item listener all read this field.
     */
    private List<Zhixun_bean.InformationBean> informationBeanList;
    private LinearLayout zhixun_data_one,zhixun_data_two,zhixun_data_three;


    @Override
    public View initView()
    {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.zhixun, null);
        banners = (Banner) view.findViewById(R.id.banners);
        listviews = (RecommendListView) view.findViewById(R.id.listviews);
        zhixun_img_one = (ImageView) view.findViewById(R.id.zhixun_img_one);
        textid = (TextView) view.findViewById(R.id.textid);
        time= (TextView) view.findViewById(R.id.time);
        zhixun_img_two = (ImageView) view.findViewById(R.id.zhixun_img_two);
        textidtwo = (TextView) view.findViewById(R.id.textidtwo);
        timetwo = (TextView) view.findViewById(R.id.timetwo);
        zhixin_img_three = (ImageView) view.findViewById(R.id.zhixin_img_three);
        textidthree = (TextView) view.findViewById(R.id.textidthree);
        timethree = (TextView) view.findViewById(R.id.timethree);
        zhixun_one = (ImageView) view.findViewById(R.id.zhixun_one);
        zhixun_two = (ImageView) view.findViewById(R.id.zhixun_two);
        zhixun_text_one= (TextView) view.findViewById(R.id.zhixun_text_one);
        zhixun_text_two = (TextView) view.findViewById(R.id.zhixun_text_two);
        zhixun_data_one = (LinearLayout) view.findViewById(R.id.zhixun_data_one);
        zhixun_data_two = (LinearLayout) view.findViewById(R.id.zhixun_data_two);
        zhixun_data_three = (LinearLayout) view.findViewById(R.id.zhixun_data_three);
        // The item listener is set before any adapter exists. Rows only appear, and so can only be
        // tapped, once processdata has set the adapter.
        initview();
        return view;
    }

    @Override
    public void initdata()
    {
        super.initdata();
        // Taking focus away from the list and asking for it on the banner makes the banner, not
        // the list, the focused view once the screen is built.
        listviews.setFocusable(false);//下移
          banners.setFocusable(true);//上移
        banners.setFocusableInTouchMode(true);
        banners.requestFocus();
        String url=Constans.ZHIXUN;
        // onError does nothing. On a failed request the banner, slots and list stay as inflated,
        // with no data and no slot listeners.
        OkHttpUtils.get().url(url).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {

            }

            @Override
            public void onResponse(String response, int id)
            {
                // A reply that comes after the user has left finds the fragment detached, with
                // nothing left to fill.
                if (getActivity() == null)
                {
                    return;
                }
                processdata(response);
            }
        });
    }

    /**
     * 数据加载
     */
    private void processdata(String response)
    {
        // fastjson maps the body onto Zhixun_bean. If the result is null, nothing is bound and no
        // adapter is set.
        zhixun_bean = JSONparse(response);
        if (zhixun_bean == null)
        {
            return;
        }
        advdataBeen = zhixun_bean.getAdvdata();
        informationBeanList = zhixun_bean.getInformation();
        // The body has already parsed into a non-null bean by this point, so this check passes
        // whenever it is reached.
        if (response != null)
        {
            setdata();
            // The adapter gets the whole information list and skips the three entries already
            // shown in the fixed slots, so its row n shows entry n + 3.
            zhixunadapter = new Zhixunadapter(mcontext, informationBeanList);
            listviews.setAdapter(zhixunadapter);

        }
    }

    /**
     * 设置数据
     */
    private void setdata()
    {
        //设置图片加载器
        banners.setImageLoader(new GlideImageLoader());
        //设置图片集合
        images = new ArrayList<>();
        titles = new ArrayList<>();
        // Titles and images are built in the same order, so slide n pairs title n with image n.
        titles.add(advdataBeen.get(0).getTitle());
        titles.add(advdataBeen.get(1).getTitle());
        titles.add(advdataBeen.get(2).getTitle());
        // Each image URL is Constans.IP followed by the entry's game_images value. The same rule
        // is used for every Glide load in this class.
        images.add(Constans.IP + advdataBeen.get(0).getGame_images());
        images.add(Constans.IP + advdataBeen.get(1).getGame_images());
        images.add(Constans.IP + advdataBeen.get(2).getGame_images());
        // The images and titles have to be set before start(), which builds the slides from them.
        banners.setImages(images);
        //设置banner样式
        banners.setBannerStyle(5);
        //设置指示器位置（当banner模式中有指示器时）
        banners.setIndicatorGravity(7);
        //设置图片标题
        banners.setBannerTitles(titles);
        //开始轮播
        banners.start();
        //设置文本
        String tiems = informationBeanList.get(0).getUpdate_time();
        Glide.with(mcontext)
                .load(Constans.IP+informationBeanList.get(0).getGame_images())
                .placeholder(R.drawable.imageszhixun)
                .into(zhixun_img_one);
        textid.setText(informationBeanList.get(0).getGame_text());
        time.setText(Times.getStrTime(tiems));
        //单击点击
        zhixun_data_one.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // The list is read when the slot is tapped, not when the listener is made, so the
               // id comes from whatever informationBeanList holds at that moment.
               String data= informationBeanList.get(0).getId();
                Intent intent=new Intent(mcontext, Zhixun_xiang.class);
                intent.putExtra("game_id",data);
                startActivity(intent);
            }
        });
        //----------------------------------------------------------------------//
        String tiems_two = informationBeanList.get(1).getUpdate_time();
        Glide.with(mcontext)
                .load(Constans.IP+informationBeanList.get(1).getGame_images())
                .placeholder(R.drawable.imageszhixun)
                .into(zhixun_img_two);
        textidtwo.setText(informationBeanList.get(1).getGame_text());
        timetwo.setText(Times.getStrTime(tiems_two));
        zhixun_data_two.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String data=informationBeanList.get(1).getId();
                Intent  intent=new Intent(mcontext, Zhixun_xiang.class);
                intent.putExtra("game_id",data);
                startActivity(intent);
            }
        });
        //------------------------------------------------------------------------//
        String tiems_three = informationBeanList.get(2).getUpdate_time();
        Glide.with(mcontext)
                .load(Constans.IP+informationBeanList.get(2).getGame_images())
                .placeholder(R.drawable.imageszhixun)
                .into(zhixin_img_three);
        textidthree.setText(informationBeanList.get(2).getGame_text());
        timethree.setText(Times.getStrTime(tiems_three));
        zhixun_data_three.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String data=informationBeanList.get(2).getId();
                Intent intent=new Intent(mcontext,Zhixun_xiang.class);
                intent.putExtra("game_id",data);
                startActivity(intent);
            }
        });
        //-----------------------------------------------------------------------//
        Glide.with(mcontext)
                .load(Constans.IP + advdataBeen.get(0).getGame_images())
                .into(zhixun_one);
        //-----------------------------------------------------------------------//
        Glide.with(mcontext)
                .load(Constans.IP + advdataBeen.get(1).getGame_images())
                .into(zhixun_two);
    }

    /**
     * 数据解析
     */
    private Zhixun_bean JSONparse(String response)
    {

        // Parses the whole body in one call. On malformed text fastjson throws rather than
        // returning null.
        return JSON.parseObject(response,Zhixun_bean.class);
    }
    private void initview() {
        listviews.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // the first three entries are shown above the list
                String data=informationBeanList.get(position +3).getId();
                // Row 0 therefore opens entry 3 and row 4 opens entry 7. The id comes from
                // getId(), the same getter the fixed slots use.
                Intent intent=new Intent(mcontext,Zhixun_xiang.class);
                intent.putExtra("game_id",data);
                startActivity(intent);
            }
        });
    }

}
