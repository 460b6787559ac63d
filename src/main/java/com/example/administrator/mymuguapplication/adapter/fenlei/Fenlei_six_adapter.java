/*
 * Binds ClassifyBean entries to rows of R.layout.items for a list view. getView inflates a row
 * only when there is no view to recycle, keeps the row's views in a Viewholder stored as its tag,
 * and fills them again from the entry at the given position on every call. The icon is loaded with
 * Glide from Constans.IP joined with the entry's icon path. Each bind sets a new click listener on
 * the download image, and each tap creates an APP_down and passes it the entry's id as text.
 */
package com.example.administrator.mymuguapplication.adapter.fenlei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.fenlei.Jiaose_all_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.down.APP_down;

import java.util.List;

/**
 * Shows each ClassifyBean in an R.layout.items row. Tapping the row's image hands the item's id to
 * APP_down.
 */
public class Fenlei_six_adapter extends BaseAdapter {


    /**
     * Kept by reference as passed in. getCount and getView read it on every call, so a null list
     * makes getCount throw.
     */
    private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
    private Context mcontent;
/**
 * Replaced with a new APP_down on every tap. Nothing else reads it.
 */
private APP_down app_down;

    public Fenlei_six_adapter(Context mcontent, List<Jiaose_all_bean.ClassifyBean> classifyBeanList) {
        this.mcontent = mcontent;
        this.classifyBeanList = classifyBeanList;
    }

    @Override
    public int getCount() {
        return classifyBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0 for every position. getView
        // does not use either; it indexes classifyBeanList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Fenlei_six_adapter.Viewholder viewholder = null;
        // Only a missing convertView leads to inflation and findViewById lookups. A recycled row
        // gets back the holder saved with setTag, so the lookups are skipped.
        if (convertView == null) {
            viewholder = new Fenlei_six_adapter.Viewholder();
            // With a null parent, the root layout parameters from the XML are not applied to the
            // inflated row.
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.items, null);
            viewholder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewholder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewholder.leixing = (TextView) convertView.findViewById(R.id.leixing);
            viewholder.two_bian = (TextView) convertView.findViewById(R.id.two_bian);
            viewholder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            viewholder.xiazai_computer_one = (ImageView) convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Fenlei_six_adapter.Viewholder) convertView.getTag();
        }
        Glide.with(mcontent).load(Constans.IP + classifyBeanList.get(position).getIcon()).into(viewholder.item_image);
        viewholder.game_name.setText(classifyBeanList.get(position).getGame_name());
        viewholder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
        viewholder.two_bian.setText(classifyBeanList.get(position).getDow_num());
        viewholder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());
        // The listener is replaced on every bind, so a recycled row's image acts on the position
        // it now shows, not on the one it first showed.
        viewholder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getId() must not be null here, or toString() throws inside the click handler
                // before down() runs.
                String data_down = classifyBeanList.get(position).getId().toString();
                app_down = new APP_down(mcontent);
                app_down.down(mcontent,data_down);
            }
        });

        return convertView;
    }

    class Viewholder {
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        ImageView xiazai_computer_one;

    }
}
