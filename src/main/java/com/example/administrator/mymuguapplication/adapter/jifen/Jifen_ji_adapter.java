/*
 * Binds a list of points records to rows of jifen_item. Each row shows the record's remark, its
 * create_time formatted by Times.getStrTime, and its points. Rows are recycled through a
 * ViewHolder kept in the view tag, and every value is read straight from the list by position.
 */
package com.example.administrator.mymuguapplication.adapter.jifen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.JIfen_bean.Jifen_bean_dui;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

/**
 * Lists points records, showing each record's remark, time and points.
 */
public class Jifen_ji_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Jifen_bean_dui.ListBean> listBeen;

    public Jifen_ji_adapter(Context mcontent, List<Jifen_bean_dui.ListBean> listBeen) {
        this.mcontent = mcontent;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked to index into it.
        return listBeen == null ? 0 : listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so a caller can only reach a
        // record by reading the list at that position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // findViewById runs only when a row is first inflated. A recycled row reuses the holder
        // stored in its tag, and all three texts are overwritten below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.jifen_item, null);
            viewHolder.jifen_remark = (TextView) convertView.findViewById(R.id.jifen_remark);
            viewHolder.jifen_time = (TextView) convertView.findViewById(R.id.jifen_time);
            viewHolder.jifen_points = (TextView) convertView.findViewById(R.id.jifen_points);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // create_time is epoch seconds, shown as yyyy/MM/dd.
        viewHolder.jifen_remark.setText(listBeen.get(position).getRemark());
        viewHolder.jifen_time.setText(Times.getStrTime(listBeen.get(position).getCreate_time()));
        viewHolder.jifen_points.setText(listBeen.get(position).getPoints());
        return convertView;
    }

    class ViewHolder {
        TextView jifen_remark;
        TextView jifen_time;
        TextView jifen_points;
    }
}
