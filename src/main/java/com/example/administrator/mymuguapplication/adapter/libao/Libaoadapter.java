/*
 * Fills a ListView with game gift rows, each showing a game icon, the game name and a gift count.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag and inflates libao_item
 * only when no row can be reused. Icon paths come back relative and are prefixed with Constans.IP
 * before Glide loads them.
 */
package com.example.administrator.mymuguapplication.adapter.libao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.libao_second.Libao_second_bean;
import com.example.administrator.mymuguapplication.util.Constans;

import java.util.List;

public class Libaoadapter extends BaseAdapter {
    private Context mcontent;
    private List<Libao_second_bean.GameGiftBean> gameGiftBeanLists;

    public Libaoadapter(Context mcontent, List<Libao_second_bean.GameGiftBean> gameGiftBeanLists) {
        this.mcontent = mcontent;
        this.gameGiftBeanLists = gameGiftBeanLists;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the row count.
        return gameGiftBeanLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item for any position, so callers must read gifts from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ListView has no stable ids to rely on.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.libao_item, null);
            viewHolder = new ViewHolder();
            viewHolder.game_name_two = (TextView) convertView.findViewById(R.id.game_name_two);
            viewHolder.item_image_two = (ImageView) convertView.findViewById(R.id.item_image_two);
            viewHolder.libao_counts = (TextView) convertView.findViewById(R.id.libao_counts);
            viewHolder.two_computergame_two = (TextView) convertView.findViewById(R.id.two_computergame_two);
            viewHolder.xiazai_computer_two = (ImageView) convertView.findViewById(R.id.xiazai_computer_two);
            // Storing the holder as the tag lets a recycled row skip these lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide loads the icon asynchronously into the reused image view, so a recycled row gets
        // this row's image instead of its previous one.
        Glide.with(mcontent).load(Constans.IP + gameGiftBeanLists.get(position).getGame_images()).into(viewHolder.item_image_two);
        viewHolder.game_name_two.setText(gameGiftBeanLists.get(position).getGame_name());
        // The gift count comes from getNum and is set as the row's count text.
        viewHolder.libao_counts.setText(gameGiftBeanLists.get(position).getNum());

        return convertView;
    }

    /**
     * Views of one inflated row, found once and reused whenever the row is recycled.
     */
    class ViewHolder {
        ImageView item_image_two;
        TextView game_name_two;
        TextView two_computergame_two;
        ImageView xiazai_computer_two;
        TextView libao_counts;
    }
}
