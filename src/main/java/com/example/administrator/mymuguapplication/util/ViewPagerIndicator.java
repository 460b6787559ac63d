package com.example.administrator.mymuguapplication.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Dots under a ViewPager: puts one dot per page into the given LinearLayout and marks the dot of
 * the page shown.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private int size;
    private ImageView[] dots;

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dotLayout, int size) {
        this.context = context;
        this.viewPager = viewPager;
        this.dotLayout = dotLayout;
        this.size = size;
        initDots();
    }

    private void initDots() {
        int dotSize = dp(7);
        dots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            dot.setLayoutParams(params);
            dots[i] = dot;
            dotLayout.addView(dot);
        }
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < size; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // 选中橙色, 未选中灰色
            shape.setColor(i == position ? Color.parseColor("#FE9900") : Color.parseColor("#CCCCCC"));
            dots[i].setImageDrawable(shape);
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
