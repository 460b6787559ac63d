/*
 * Fills a list view with Bangding_bean.BindplatcoinBean records, one row per record showing an
 * icon loaded through Glide, the game name and the bind balance. getCount takes the row count from
 * the list given to the constructor, which is kept by reference. getView inflates the
 * info_bangding layout only when no recycled row is offered, and it caches the three child views
 * in a ViewHolder kept in the row's tag.
 */
package com.example.administrator.mymuguapplication.adapter.muinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.bangdin.Bangding_bean;
import com.example.administrator.mymuguapplication.util.Constans;

import java.util.List;

public class Bangding_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Bangding_bean.BindplatcoinBean> bindplatcoinBeen;


    public Bangding_adapter(Context mcontent, List<Bangding_bean.BindplatcoinBean> bindplatcoinBeen) {
        this.mcontent = mcontent;
        this.bindplatcoinBeen = bindplatcoinBeen;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return bindplatcoinBeen == null ? 0 : bindplatcoinBeen.size();
    }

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
        // A recycled convertView already carries its ViewHolder as a tag, so only new rows pay for
        // inflation and lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.info_bangding, null);
            viewHolder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewHolder.xiazai_computer = (TextView) convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon URL is Constans.IP followed directly by the record's icon path; plain
        // concatenation adds no separator. Glide replaces any request still pending on a reused
        // ImageView, so a slow icon for an earlier row does not land on this one.
        Glide.with(mcontent).load(Constans.IP + bindplatcoinBeen.get(position).getIcon()).into(viewHolder.item_image);

        // The text is set on every call so that a recycled row drops the values of the record it
        // showed before.
        viewHolder.game_name.setText(bindplatcoinBeen.get(position).getGame_name());
        viewHolder.xiazai_computer.setText(bindplatcoinBeen.get(position).getBind_balance());
        return convertView;
    }

    class ViewHolder {
        private ImageView item_image;
        private TextView game_name;
        private TextView xiazai_computer;

    }
}
