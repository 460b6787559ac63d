/*
 * Displays Xiaofei_data.SpendBean records in a list view, one row per record with the game name,
 * the pay time converted by Times.getStrTime and the pay amount. The constructor stores the
 * caller's list by reference, and getView reads from it by position on each call. Rows use the
 * pintaibi layout, and each row's child views are cached in a ViewHolder saved as that row's tag.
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

public class Pintai_info_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Xiaofei_data.SpendBean> spendBeen;


    private Times timess;

    public Pintai_info_adapter(Context mcontent, List<Xiaofei_data.SpendBean> spendBeen) {
        this.mcontent = mcontent;
        this.spendBeen = spendBeen;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position in it.
        return spendBeen == null ? 0 : spendBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // No row data is exposed here: null and 0 are returned for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and findViewById happen only for new rows; a recycled row's holder comes back
        // from getTag.
        if (convertView == null) {
            // A null parent means the list does not apply the layout size attributes declared on
            // the row root.
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.pintaibi, null);
            viewHolder = new ViewHolder();
            viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewHolder.times = (TextView) convertView.findViewById(R.id.times);
            viewHolder.info_code = (TextView) convertView.findViewById(R.id.info_code);
            viewHolder.xiazai_computer = (TextView) convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field is written on every call so that a reused row shows only this position's
        // record.
        String tiems = spendBeen.get(position).getPay_time();
        viewHolder.game_name.setText(spendBeen.get(position).getGame_name());
        viewHolder.times.setText(timess.getStrTime(tiems));
        viewHolder.xiazai_computer.setText(spendBeen.get(position).getPay_amount());
        return convertView;
    }

    class ViewHolder {
        private TextView game_name;
        private TextView times;
        private TextView info_code;
        private TextView xiazai_computer;
    }
}
