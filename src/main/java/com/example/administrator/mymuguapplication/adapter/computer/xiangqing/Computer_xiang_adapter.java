/*
 * Shows the paths in the first inner list of images as a list of pictures loaded by Glide from
 * Constans.IP plus each path, and reports taps by adapter position to the listener given to
 * setOnItemClickListener.
 */
package com.example.administrator.mymuguapplication.adapter.computer.xiangqing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.util.Constans;

import java.util.List;

public class Computer_xiang_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<List<String>> images;
    private OnItemClickListener onItemClickListener;

    public Computer_xiang_adapter(Context context, List<List<String>> images) {
        this.context = context;
        this.images = images;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xingqin_img, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Only the first inner list is read: images [[a, b], [c]] gives two rows, loading
        // Constans.IP + "a" and Constans.IP + "b".
        Glide.with(context).load(Constans.IP + images.get(0).get(position)).into(viewHolder.my_img);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count is the first inner list's size, so images must hold at least one list.
        return images.get(0).size();
    }
      class ViewHolder extends RecyclerView.ViewHolder{
          ImageView my_img;

          public ViewHolder(View itemView) {
              super(itemView);
              my_img=itemView.findViewById(R.id.my_img);
              // Attached once per holder; the position is read at tap time, so a recycled holder
              // reports the item it now shows.
              itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // The listener must be set before the first tap; getAdapterPosition may
                      // return NO_POSITION (-1) while the list is being laid out.
                      onItemClickListener.onitemClick(getAdapterPosition());
                  }
              });
          }
      }

    public interface OnItemClickListener{
        void onitemClick(int i);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

}
