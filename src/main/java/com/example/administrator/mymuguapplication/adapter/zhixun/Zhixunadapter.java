/*
 * Shows news items from a list while skipping its first three entries: getCount reports size minus
 * three, and getView reads position plus three. For a list of 10 items the list shows 7 rows, and
 * row 0 binds element 3. Each row loads its image with Glide from Constans.IP joined with the
 * item's image path, sets the item text, and formats update_time through Times.getStrTime.
 */
package com.example.administrator.mymuguapplication.adapter.zhixun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.zhixun.Zhixun_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Times;

import java.util.List;

public class Zhixunadapter extends BaseAdapter{
    private Context mcontent;
    private List<Zhixun_bean.InformationBean> informationBeanList;
    private Times times;

    public Zhixunadapter(Context mcontent, List<Zhixun_bean.InformationBean> informationBeanList) {
        this.mcontent = mcontent;
        this.informationBeanList = informationBeanList;
    }

    @Override
    public int getCount() {
        // The first three entries are left out of this list. Example: 5 items give 2 rows.
        return informationBeanList.size()-3;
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
        ViewHolder  viewHolder;
        if (convertView==null){
            // Inflated without a parent, so the row's root layout params are not applied from the
            // list.
            convertView= LayoutInflater.from(mcontent).inflate(R.layout.zhixuns,null);
            viewHolder=new ViewHolder();
            viewHolder.zhixun_image= convertView.findViewById(R.id.zhixun_image);
            viewHolder.textidthree= convertView.findViewById(R.id.textidthree);
            viewHolder.timethree= convertView.findViewById(R.id.timethree);
            convertView.setTag(viewHolder);

        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Each value is read from the item at position+3, matching the offset in getCount.
        String tiems=informationBeanList.get(position+3).getUpdate_time();
        // The image path is appended to Constans.IP as plain text. The placeholder shows until the
        // load completes.
        Glide.with(mcontent).load(Constans.IP+informationBeanList.get(position+3).getGame_images()).placeholder(R.drawable.imageszhixun).into(viewHolder.zhixun_image);
        viewHolder.textidthree.setText(informationBeanList.get(position+3).getGame_text());
        viewHolder.timethree.setText(times.getStrTime(tiems));
        return convertView;
    }
    class ViewHolder{
        ImageView zhixun_image;
        TextView  textidthree,timethree;
    }
}
