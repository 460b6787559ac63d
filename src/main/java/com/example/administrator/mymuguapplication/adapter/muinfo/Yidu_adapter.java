/*
 * Fills a list view with Zhannei_yidu_bean.ReadDataBean records, each row showing the record's
 * title, its send content parsed as HTML and its create time formatted by Times.getStrTime. The
 * list given to the constructor is kept by reference and read by position in getView. Rows come
 * from the info_message_yidul layout and are recycled, and a ViewHolder in each row's tag saves
 * repeated child view lookups.
 */
package com.example.administrator.mymuguapplication.adapter.muinfo;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.yidu.Zhannei_yidu_bean;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

public class Yidu_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Zhannei_yidu_bean.ReadDataBean> readDataBeanList;
    private Times times;
    public Yidu_adapter(Context mcontent, List<Zhannei_yidu_bean.ReadDataBean> readDataBeanList) {
        this.mcontent = mcontent;
        this.readDataBeanList = readDataBeanList;
    }

    @Override
    public int getCount() {
        // Counting a null list as empty keeps the list view from calling getView at all.
        return readDataBeanList == null? 0 :readDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter gives no per-row object or id: null and 0 whatever the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only here is a row inflated, with a null parent so its root's size attributes go
        // unapplied; otherwise the holder comes back from the recycled row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.info_message_yidul, null);
            viewHolder = new ViewHolder();
            viewHolder.item_images = (ImageView) convertView.findViewById(R.id.item_images);
            viewHolder.game_names = (TextView) convertView.findViewById(R.id.game_names);
            viewHolder.two_computergame_one = (TextView) convertView.findViewById(R.id.two_computergame_one);
            viewHolder.xiazai_computer_one = (TextView) convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Every text view is set again on each call, because a reused row keeps the previous
        // record's values.
        String tiems = readDataBeanList.get(position).getCreate_time();
        viewHolder.game_names.setText(readDataBeanList.get(position).getTitle());
        // Html.fromHtml turns tags in the send content into styled text, so the text view shows
        // their effect instead of the raw markup.
        viewHolder.two_computergame_one.setText(Html.fromHtml(readDataBeanList.get(position).getSend_content()));
        viewHolder.xiazai_computer_one.setText(times.getStrTime(tiems));
        return convertView;
    }

    class ViewHolder {
        private ImageView item_images;
        private TextView game_names;
        private TextView two_computergame_one;
        private TextView xiazai_computer_one;
    }
}
