/*
 * Binds a list of recharge records to rows of chongzhi_item. Each row shows the order number, the
 * pay time formatted by Times.getStrTime, and the pay amount. Rows are recycled through a
 * ViewHolder stored in the view tag, and each value is read from the list by position.
 */
package com.example.administrator.mymuguapplication.adapter.muinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.chingzhijilu.Chongzhi_bean;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

/**
 * One row per recharge record showing order number, pay time and pay amount.
 */
public class Chongzhi_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Chongzhi_bean.DataBean> dataBeen;

    public Chongzhi_adapter(Context mcontent, List<Chongzhi_bean.DataBean> dataBeen) {
        this.mcontent = mcontent;
        this.dataBeen = dataBeen;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked to index into it.
        return dataBeen == null ? 0 : dataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so records can only be
        // reached through the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the root of
            // chongzhi_item are not applied as layout params.
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.chongzhi_item, null);
            viewHolder = new ViewHolder();
            viewHolder.info_code = (TextView) convertView.findViewById(R.id.info_code);
            viewHolder.times = (TextView) convertView.findViewById(R.id.times);
            viewHolder.chongzhi_amount = (TextView) convertView.findViewById(R.id.chongzhi_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The raw pay time is formatted through Times before display.
        viewHolder.info_code.setText(dataBeen.get(position).getOut_trade_no());
        viewHolder.times.setText(Times.getStrTime(dataBeen.get(position).getPay_time()));
        // All three texts are set on every call, so a recycled row never keeps values from an
        // earlier record.
        viewHolder.chongzhi_amount.setText(dataBeen.get(position).getPay_amount());
        return convertView;
    }

    class ViewHolder {
        private TextView info_code;
        private TextView times;
        private TextView chongzhi_amount;
    }
}
