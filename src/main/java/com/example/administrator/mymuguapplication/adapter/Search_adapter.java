/*
 * Lists search results from the fifth entry onward; the first four entries never appear here. Each
 * row is a name label whose background cycles through six drawables built by myColorList in the
 * constructor.
 */
package com.example.administrator.mymuguapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.search.Search_bean;

import java.util.ArrayList;
import java.util.List;

public class Search_adapter extends BaseAdapter {

    private Context mcontent;
    private List<Search_bean.RegameDataBean> regameDataBeanList;

    public Search_adapter(Context mcontent, List<Search_bean.RegameDataBean> regameDataBeanList) {
        this.mcontent = mcontent;
        this.regameDataBeanList = regameDataBeanList;
        myColorList();
    }

    @Override
    public int getCount() {
        // 前4条不在此列表中显示
        return Math.max(0, regameDataBeanList.size()-4);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertview==null){
            convertview = View.inflate(mcontent, R.layout.search_item,null);
            viewHolder=new ViewHolder();
            viewHolder.search_name_one= (TextView) convertview.findViewById(R.id.search_name_one);
            convertview.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertview.getTag();

        }
        // Shifts the row into the data list, so row 0 shows entry 4.
        position=position+4;

        viewHolder.search_name_one.setText(regameDataBeanList.get(position).getGame_name());

        // The colour comes from the shifted index: row 0 (index 4) gets the fifth drawable, and
        // index 6 wraps back to the first.
        int rm = position%6;
        viewHolder.search_name_one.setBackgroundResource(list.get(rm));


        return convertview;
    }

    /**
     * Must run before any getView, which the constructor ensures. It holds exactly six entries to
     * match the %6 in getView.
     */
    public void myColorList(){
        list=new ArrayList<>();
        list.add(R.drawable.beijing_blue);
        list.add(R.drawable.beijinghong);
        list.add(R.drawable.beijingorge);
        list.add(R.drawable.beijingse);
        list.add(R.drawable.fenhong);
        list.add(R.drawable.greenss);
    }

    private List<Integer> list;
    class ViewHolder{
        TextView search_name_one;
    }
}
