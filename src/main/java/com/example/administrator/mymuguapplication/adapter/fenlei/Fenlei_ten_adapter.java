/*
 * Shows ClassifyBean entries as R.layout.items rows. Recycled rows are reused through a Viewholder
 * kept in each row's tag, and the icon, name, type, download count and introduction are bound
 * again from the entry at the given position. Glide loads the icon from Constans.IP followed by
 * the entry's icon path. Tapping a row's download image creates an APP_down, passes it the entry's
 * id as a string and then shows a short toast.
 */
package com.example.administrator.mymuguapplication.adapter.fenlei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.fenlei.Jiaose_all_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.down.APP_down;

import java.util.List;

public class Fenlei_ten_adapter extends BaseAdapter {


   /**
    * Stored by reference. getCount reads its size on each call, so it must not be null.
    */
   private List<Jiaose_all_bean.ClassifyBean> classifyBeanList;
   private Context content;
    private APP_down app_down;
    /**
     * The list comes first and the context second.
     */
    public Fenlei_ten_adapter(List<Jiaose_all_bean.ClassifyBean> classifyBeanList, Context content) {
        this.classifyBeanList = classifyBeanList;
        this.content = content;
    }

    @Override
    public int getCount() {
        return classifyBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed: this returns null and getItemId returns 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        // Views are inflated and looked up only when convertView is null. Otherwise the holder
        // stored by setTag is fetched back.
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = LayoutInflater.from(content).inflate(R.layout.items, null);
            viewholder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewholder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewholder.leixing = (TextView) convertView.findViewById(R.id.leixing);
            viewholder.two_bian = (TextView) convertView.findViewById(R.id.two_bian);
            viewholder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            viewholder.xiazai_computer_one = (ImageView) convertView.findViewById(R.id.xiazai_computer_one);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        Glide.with(content).load(Constans.IP + classifyBeanList.get(position).getIcon()).into(viewholder.item_image);
        viewholder.game_name.setText(classifyBeanList.get(position).getGame_name());
        viewholder.leixing.setText(classifyBeanList.get(position).getGame_type_name());
        viewholder.two_bian.setText(classifyBeanList.get(position).getDow_num());
        viewholder.two_computergame.setText(classifyBeanList.get(position).getIntroduction());
        // Set again on each bind, so a reused row's listener always captures the position the row
        // shows now.
        viewholder.xiazai_computer_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id becomes text through toString(), so a null id throws here, before down()
                // or the toast runs.
                String data_down = classifyBeanList.get(position).getId().toString();
                // Each tap builds a new APP_down and stores it in app_down, replacing the previous
                // one.
                app_down = new APP_down(content);
                app_down.down(content,data_down);
                // The toast appears right after down() returns, whatever that call did.
                Toast.makeText(content,"开始下载",Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }
    class Viewholder {
        ImageView item_image;
        TextView game_name;
        TextView leixing;
        TextView two_bian;
        TextView two_computergame;
        ImageView xiazai_computer_one;

    }
}
