/*
 * Backs a list view with Xiaofei_data.BindSpendBean records, one row per record showing its game
 * name, its pay time passed through Times.getStrTime, and its pay amount. The constructor keeps
 * the caller's list by reference and getView reads it on every call, so edits to that list appear
 * once the host calls notifyDataSetChanged. Rows come from the pintaibi layout, and their child
 * views are cached in a ViewHolder stored as each row's tag.
 */
package com.example.administrator.mymuguapplication.adapter.muinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.xiaofei.Xiaofei_data;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

public class Bangbi_info_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Xiaofei_data.BindSpendBean> bindSpendBeanList;

    private Times timess;

    public Bangbi_info_adapter(Context mcontent, List<Xiaofei_data.BindSpendBean> bindSpendBeanList) {
        this.mcontent = mcontent;
        this.bindSpendBeanList = bindSpendBeanList;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView for a position in a
        // list that is not there.
        return bindSpendBeanList == null ? 0 : bindSpendBeanList.size();
    }

    /**
     * Rows are not exposed through the adapter: getItem gives null and getItemId gives 0 for every
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row runs findViewById; a recycled row returns the holder it was
        // tagged with, which saves those lookups while scrolling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout_width and layout_height set on the row layout's root
            // are not applied by the list.
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.pintaibi, null);
            viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewHolder.times = (TextView) convertView.findViewById(R.id.times);
            viewHolder.info_code = (TextView) convertView.findViewById(R.id.info_code);
            viewHolder.xiazai_computer = (TextView) convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each call sets every shown field again, because a recycled row still holds the text of
        // whichever record it displayed last.
        String tiems = bindSpendBeanList.get(position).getPay_time();
        viewHolder.game_name.setText(bindSpendBeanList.get(position).getGame_name());
        viewHolder.times.setText(timess.getStrTime(tiems));
        viewHolder.xiazai_computer.setText(bindSpendBeanList.get(position).getPay_amount());
        return convertView;
    }

    class ViewHolder {
        private TextView game_name;
        private TextView times;
        private TextView info_code;
        private TextView xiazai_computer;
    }
}
