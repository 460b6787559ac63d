/*
 * Routes a link string to a screen. A game_details link opens All_data_computer and a
 * consultdetail link opens Zhixun_xiang, each given the id cut from the link under the extra
 * "game_id". Any other link goes to Adapter_xiang whole, under "data". Two private helpers parse a
 * JSON response with fastjson and open a detail screen from the first result's id. All of these
 * start activities through the context stored at construction.
 */
package com.example.administrator.mymuguapplication.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.activity.zhixun.Zhixun_xiang;
import com.example.administrator.mymuguapplication.advdata_xiang.Adapter_xiang;
import com.example.administrator.mymuguapplication.advdata_xiang.adavdate_bean.Adavdate_bean;
import com.example.administrator.mymuguapplication.bean.adavter_libao.Adavter_libao_bean;

public class Flag_adavter {
    private String url;
    private Context mcontext;
    private Adavter_libao_bean adavter_libao_bean;
    private Adavdate_bean adavdate_bean;
    public Flag_adavter(Context mcontext, String url) {
        this.mcontext=mcontext;
        this.url=url;
    }

    public void flagsubstring(String url){
        if (url.contains("game_details")){
            String ids = url.replace("www.gameportal.example/phone.php?s=/Phone/base/game_details/id/", "");
            // Expects the remainder to end in a five-character suffix; a remainder shorter than
            // five characters makes substring throw.
            String finallyid = ids.substring(ids.length() - 5, ids.length());
            // String.replace removes every occurrence of the suffix, not only the trailing one.
            String getid = ids.replace(finallyid, "");
            Intent intent=new Intent(mcontext,All_data_computer.class);
            intent.putExtra("game_id",getid);
            mcontext.startActivity(intent);
        }else if (url.contains("consultdetail")){
            String ids = url.replace("www.gameportal.example/phone.php?s=/Phone/base/consultdetail/id/", "");
            String finallyid = ids.substring(ids.length() - 5, ids.length());
            String getid = ids.replace(finallyid, "");
            Intent intent=new Intent(mcontext,Zhixun_xiang.class);
            intent.putExtra("game_id",getid);
            mcontext.startActivity(intent);
        }else{
            // A link that matches neither keyword is handed over unchanged, so the target screen
            // receives the full original string.
            Intent intent=new Intent(mcontext,Adapter_xiang.class);
            intent.putExtra("data",url);
            mcontext.startActivity(intent);
        }
    }

    /**
     * Opens the game detail screen for the game_id of the first game_details entry in a
     * fastjson-parsed response.
     */
    private void processdarta_libao(String response) {
        adavter_libao_bean = JSONparse_libao(response);
       // An empty game_details list throws here, before any screen opens.
       String data = adavter_libao_bean.getGame_details().get(0).getGame_id();
        if(response!=null){
            Intent intent=new Intent(mcontext,All_data_computer.class);
            intent.putExtra("game_id",data);
            mcontext.startActivity(intent);
        }

    }

    private Adavter_libao_bean JSONparse_libao(String response) {
        return JSON.parseObject(response,Adavter_libao_bean.class);
    }

    /**
     * Opens the information detail screen for the id of the first entry in the parsed results
     * list; an empty list throws before the intent is built.
     */
    private void processadavter(String response) {
        adavdate_bean = JSONparsedaavter(response);
        String adavt_id = adavdate_bean.getResults().get(0).getId();
            Intent intent=new Intent(mcontext,Zhixun_xiang.class);
            intent.putExtra("game_id",adavt_id);
            mcontext.startActivity(intent);
    }

    private Adavdate_bean JSONparsedaavter(String response) {
        return JSON.parseObject(response,Adavdate_bean.class);
    }
}
