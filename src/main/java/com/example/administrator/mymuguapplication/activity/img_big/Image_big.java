/*
 * Displays one or more images full screen in a swipeable pager and closes when an image is tapped
 * or Back is pressed. onCreate builds a black FrameLayout holding a ViewPager in code, then init
 * reads the image paths from the intent and attaches the adapter. Each page is a zoomable
 * PhotoView that Glide fills from Constans.IP joined with the relative path. The page listener
 * records the current page in itemPosition.
 */
package com.example.administrator.mymuguapplication.activity.img_big;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.util.Constans;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class Image_big extends AppCompatActivity {
    private ImageView my_img;
    private RelativeLayout activity_image_big;
    private File toFile;
    private Handler handler;
    private Activity context;
    /**
     * Starting page; stays 0 in single-image mode because it is only read from the intent in the
     * list branch.
     */
    private int mPosition;
    //记录调到哪张图片页面
    private int itemPosition;
    private List<String> pathList;
    private FrameLayout frameLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar only exists from KITKAT (API 19) onwards, so older devices skip
        // the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.
                    FLAG_TRANSLUCENT_STATUS);
        }
        setView();
        init();
    }
    /**
     * Must run before init, which uses the viewPager created here.
     */
    private void setView() {
        context = this;
        //设置帧布局
        frameLayout = new FrameLayout(context);
        //设置背景颜色为黑色
        frameLayout.setBackgroundResource(R.color.colorblack);
        //初始化帧布局
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //设置监听
        viewPager.setOnPageChangeListener(new onPagerItemSelectListener());
        frameLayout.addView(viewPager);
        setContentView(frameLayout);
    }

    private void init() {
        pathList = new ArrayList<>();
        //判断是否是单张图片
        boolean isSingle = getIntent().getBooleanExtra("isSingle", true);
        if (isSingle) {
            String path = getIntent().getStringExtra("path");
            pathList.clear();
            pathList.add(path);
        } else {
            //获取点击的位置
            mPosition = getIntent().getIntExtra("position", 0);
            //获取路径集合
            pathList = getIntent().getStringArrayListExtra("list");
        }
        viewPagerAdapter pagerAdapter = new viewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager has items to move to.
        viewPager.setCurrentItem(mPosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            finish();
        }
        // Still calls super after finish, so the default Back handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    private void initdata() {
        String img = getIntent().getStringExtra("data");
        String images = Constans.IP + img;
        Glide.with(this).load(images).into(my_img);
        activity_image_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initview() {
        my_img = (ImageView) findViewById(R.id.my_img);
        activity_image_big = (RelativeLayout) findViewById(R.id.activity_image_big);
    }
    private class onPagerItemSelectListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Updated on every page change; it starts at 0 regardless of mPosition until the user
            // swipes.
            itemPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }
    /**
     * Pages are created on demand, so only the images near the visible page are loaded.
     */
    private class viewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A PhotoView supplies pinch zoom; its view-tap listener, not the empty click
            // listener, closes the screen.
            PhotoView photoView = new PhotoView(context);
            photoView.setOnClickListener(new clickListeners());
            photoView.setOnViewTapListener(new onViewtapListeners());
            //采用Glide框架加载图片
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            // Paths are stored relative and prefixed with the server address before loading.
            Glide.with(Image_big.this).load(Constans.IP+pathList.get(position)).into(photoView);
            return photoView;
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page when the adapter reports
            // a data change.
            return POSITION_NONE;
        }
        @Override
        public int getCount() {
            return pathList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key object.
            return view==object;
        }
    }

    /**
     * A single tap anywhere on the image closes the viewer.
     */
    private class onViewtapListeners implements PhotoViewAttacher.OnViewTapListener
    {
        @Override
        public void onViewTap(View view, float x, float y)
        {
            finish();
        }
    }
    private class clickListeners implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        }
    }

}
