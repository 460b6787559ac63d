/*
 * Shows Zhan_message.UnreadDataBean records in a list view, one row per record with its title, its
 * send content rendered from HTML and its create time formatted by Times.getStrTime. The
 * constructor keeps the caller's list by reference, getCount sizes the list view from it, and
 * getView reads the record at the requested position. Rows are inflated from info_message_yidu,
 * and a ViewHolder stored as each row's tag holds the row's child views.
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
import com.example.administrator.mymuguapplication.bean.zhanneixin.Zhan_message;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

public class Weidu_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Zhan_message.UnreadDataBean> unreadDataBeanList;

    private Times times;

    public Weidu_adapter(Context mcontent, List<Zhan_message.UnreadDataBean> unreadDataBeanList) {
        this.mcontent = mcontent;
        this.unreadDataBeanList = unreadDataBeanList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is not reached with a position into it.
        return unreadDataBeanList == null ? 0 : unreadDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position and carry no record data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated with a null parent, so the row root's layout size attributes are
        // not applied; recycled rows skip inflation and reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.info_message_yidu, null);
            viewHolder = new ViewHolder();
            viewHolder.item_images = (ImageView) convertView.findViewById(R.id.item_images);
            viewHolder.game_names = (TextView) convertView.findViewById(R.id.game_names);
            viewHolder.two_computergame_one = (TextView) convertView.findViewById(R.id.two_computergame_one);
            viewHolder.xiazai_computer_one = (TextView) convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title, content and time are all rewritten here because a recycled row still shows
        // the last record it held.
        String tiems = unreadDataBeanList.get(position).getCreate_time();
        viewHolder.game_names.setText(unreadDataBeanList.get(position).getTitle());
        // Html.fromHtml parses the send content, so markup such as a br or b tag shows as a line
        // break or bold text rather than as literal tags.
        viewHolder.two_computergame_one.setText(Html.fromHtml(unreadDataBeanList.get(position).getSend_content()));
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
