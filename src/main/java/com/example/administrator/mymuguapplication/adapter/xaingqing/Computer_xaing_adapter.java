/*
 * Lists gift packs in a ListView and lets the user claim one by tapping its row's button. A tap
 * reads the login status and signature from the "user" preferences and the nickname from
 * "user_name", then posts them with the game and gift ids through OkHttpUtils. The response body
 * is parsed in the network callback by processdatas. processdatas sends message code 1 or 2 to the
 * Handler, which shows a toast or copies the returned code to the clipboard and shows it in a
 * dialog. The list field is written by the parser and read by the Handler.
 */
package com.example.administrator.mymuguapplication.adapter.xaingqing;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.computer.Computer_xaing_bean;
import com.example.administrator.mymuguapplication.bean.get_gift.Get_gift;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.no_fu.StringUtils;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 详情适配器
 */
public class Computer_xaing_adapter extends BaseAdapter{
    private Context context ;
    private List<Computer_xaing_bean.GiftDetailsBean> giftDetailsBeen;
    /**
     * Overwritten on every getView call, so it holds the description of the row bound most
     * recently.
     */
    private String desc_xiang ;
    /**
     * Sent as the game_id parameter of the claim request.
     */
    private String ids ;
    private Get_gift get_gift ;
    /**
     * Records from the latest claim response; the Handler reads the gift code from it when
     * handling message 2.
     */
    private List<Get_gift.RecordBean> list ;
    public Computer_xaing_adapter(Context context, List<Computer_xaing_bean.GiftDetailsBean> giftDetailsBeen,String ids){
        this.context = context ;
        this.giftDetailsBeen = giftDetailsBeen ;
        ids = ids ;

    }
    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return giftDetailsBeen == null ? 0 : giftDetailsBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem or getItemId; both return fixed values for any
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Caches the four child views so a recycled row skips findViewById.
     */
    class  ViewHolder{
        TextView game_name ;
        TextView computer_count ;
        TextView two_computergame ;
        ImageView xiazai_computer ;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // A new view is inflated only when no recycled one is offered; the holder travels with the
        // view through its tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xiangqing_libao,null);
            viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
            viewHolder.computer_count = (TextView) convertView.findViewById(R.id.computer_count);
            viewHolder.two_computergame = (TextView) convertView.findViewById(R.id.two_computergame);
            viewHolder.xiazai_computer = (ImageView) convertView.findViewById(R.id.xiazai_computer);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.game_name.setText(giftDetailsBeen.get(position).getGiftbag_name());
        // Appending an empty string turns the value into text; an int passed on its own would
        // select the resource-id overload of setText.
        viewHolder.computer_count.setText(giftDetailsBeen.get(position).getDays()+"");
        desc_xiang = StringUtils.replaceBlank(giftDetailsBeen.get(position).getDesribe());
        viewHolder.two_computergame.setText(desc_xiang);

        // The listener is set again on every bind, so a recycled view always claims the gift at
        // the position it now shows.
        viewHolder.xiazai_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 先判断该用户是否登录,登录之后才能领取
                 */
                String url = Constans.HUOQUCODE ;
                String data = ids ;
                String giftid = giftDetailsBeen.get(position).getGift_id();
                String game_name  = giftDetailsBeen.get(position).getGame_name();
                // The stored status is sent as the account and msg as the sign; the nickname comes
                // from a separate preferences file.
                SharedPreferences sp = context.getSharedPreferences("user",context.MODE_PRIVATE);
                String str = sp.getString("status","");
                String strmsg = sp.getString("msg","");
                SharedPreferences sps = context.getSharedPreferences("user_name",context.MODE_PRIVATE);
                String namekey = sps.getString("msg","");
                // The request goes out only when the stored login values are present; otherwise a
                // toast asks the user to log in first.
                if(str!= null && str != ""  && strmsg != null){
                    // server_id is fixed at "1"; the remaining parameters come from the tapped row
                    // and the preferences read above.
                    OkHttpUtils.post().url(url).
                            addParams("game_id",data).
                            addParams("server_id","1").
                            addParams("gift_id",giftid).
                            addParams("gift_name",game_name).
                            addParams("account",str).
                            addParams("user_nickname",namekey).
                            addParams("sign",strmsg).
                            build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is handled here and null is returned, so onResponse
                            // receives nothing and stays empty.
                            processdatas(response.body().string());
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Failures are only logged; the user sees no message.
                            Log.e("TAG","错误"+e) ;
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }
                    });
                }else{
                    Utiltoast.showToast(Computer_xaing_adapter.this.context,"请登录后领取");
                }


            }
        });
        return convertView;
    }
    /**
     * Message 1 means the gift was already claimed; message 2 means the claim succeeded and
     * carries no data, so the code is read from the list field.
     */
    private Handler  handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utiltoast.showToast(Computer_xaing_adapter.this.context, "您已经领取过");
                    break;
                case 2:
                    // Takes the code from the record at index 1 of the parsed response.
                    String libao_code = list.get(1).getNovice();
                    ClipboardManager   cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(libao_code);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("已领取,可以粘贴到游戏中" + libao_code);
                    builder.create().show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Branches on the status of the first record: 0 sends message 2, 1 sends message 1, and any
     * other value sends nothing.
     */
    private void processdatas(String json){
        get_gift = JSONparses(json);
        list = get_gift.getRecord();

        if(json != null){

            if(list.get(0).getStatus() == 0){
                handler.sendEmptyMessage(2);

            }else if(1 == list.get(0).getStatus()){

                handler.sendEmptyMessage(1);
            }

        }

    }
    private Get_gift JSONparses(String json){

        // fastjson maps the response JSON onto Get_gift and its record list.
        return JSON.parseObject(json,Get_gift.class);
    }

}
