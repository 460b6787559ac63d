/*
 * Fills a ListView with exchange records, one row per entry, showing the formatted creation time,
 * the cdkey and the goods count. getView inflates duihuan_item only when no row can be reused and
 * keeps its text views in a ViewHolder stored as the row's tag.
 */
package com.example.administrator.mymuguapplication.adapter.jifen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.JIfen_bean.Get_duihuan_biao_bean;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

public class Duihuan_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Get_duihuan_biao_bean.ListBean> listBeen;
    private Times time;


    public Duihuan_adapter(Context mcontent, List<Get_duihuan_biao_bean.ListBean> listBeen) {
        this.mcontent = mcontent;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        // Logs the row count under the tag "TAG" each time the list asks for it.
        Log.e("TAG","--"+(listBeen == null ? 0 : listBeen.size()));
        // A null list gives zero rows instead of an exception.
        return listBeen == null ? 0 : listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item for any position, so callers must read entries from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets its views looked up once; a recycled row gets them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.duihuan_item, null);
            viewHolder.myduihuan_coumtn = (TextView) convertView.findViewById(R.id.myduihuan_coumtn);
            viewHolder.info_code = (TextView) convertView.findViewById(R.id.info_code);
            viewHolder.duihuan_time = (TextView) convertView.findViewById(R.id.duihuan_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

                 // The raw creation time is turned into display text by Times.getStrTime before it
                 // is shown.
                 viewHolder.duihuan_time.setText(time.getStrTime(listBeen.get(position).getCreate_time()));
                 viewHolder.info_code.setText(listBeen.get(position).getCdkey());
                 viewHolder.myduihuan_coumtn.setText(listBeen.get(position).getGoods_num());

        return convertView;
    }

    /**
     * Caches the three text views of one inflated row so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView info_code;
        TextView duihuan_time;
        TextView myduihuan_coumtn;
    }
}
