/*
 * Backs a list view with Center_libao_bean.GiftListBean records, filling each row with the game
 * name, the surplus value plus a fixed suffix, the describe text and the novice field. The list
 * handed to the constructor is held by reference, sized by getCount and read by position in
 * getView. Rows are inflated from layout_info_libao and then recycled, and a ViewHolder in each
 * row's tag keeps that row's child views.
 */
package com.example.administrator.mymuguapplication.adapter.muinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.info.libao.Center_libao_bean;

import java.util.List;

public class Info_libao_adapter extends BaseAdapter {
    private Context mcontent;
    private List<Center_libao_bean.GiftListBean> listBeen;


    public Info_libao_adapter(Context mcontent, List<Center_libao_bean.GiftListBean> listBeen) {
        this.mcontent = mcontent;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        // Treating a null list as empty keeps the list view at zero rows instead of failing.
        return listBeen == null ? 0 : listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 whatever the position, so callers cannot
        // fetch a row's record through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookups run once per inflated row; recycled rows return their holder from the tag.
        if (convertView == null) {
            // Inflating without a parent leaves the row root's layout size attributes unapplied.
            convertView = LayoutInflater.from(mcontent).inflate(R.layout.layout_info_libao, null);
            viewHolder = new ViewHolder();
            viewHolder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewHolder.info_count = (TextView) convertView.findViewById(R.id.info_count);
            viewHolder.info_code = (TextView) convertView.findViewById(R.id.info_code);
            viewHolder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            viewHolder.xiazai_computer = (ImageView) convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All bound text views are set on every call, because a recycled row otherwise keeps the
        // previous record's text.
        viewHolder.game_name.setText(listBeen.get(position).getGame_name());
        // String concatenation turns the surplus into text before the suffix is added: a surplus
        // of 3 becomes "3" followed by the suffix, and a null surplus would show the word null
        // first.
        viewHolder.info_count.setText(listBeen.get(position).getSurplus() + "天");
        viewHolder.two_computergame.setText(listBeen.get(position).getDesribe());
        viewHolder.info_code.setText(listBeen.get(position).getNovice());
        return convertView;
    }

    class ViewHolder {
        private ImageView item_image;
        private TextView game_name;
        private TextView info_count;
        private TextView info_code;
        private TextView two_computergame;
        private ImageView xiazai_computer;
    }
}
