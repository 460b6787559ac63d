/*
 * Records one pending download in the "down_info" preferences and reports whether a new request
 * may go ahead; callers call isok and then read getsp.
 */
package com.example.administrator.mymuguapplication.util.down;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

/**
 * 就是点击下载按钮后几个操作
 * isok 存下载信息  getsp 返回true 就是可以继续下载  false就是不下载直接提示
 */

public class New_app_down {
    /**
     * 判断条件是true 可以下载 false 不可以
     */
    boolean flag = true;
    DownloadService.DownloadBinder downloadBinder;
    private Context mcontent;

    public New_app_down(Context mcontent) {
        this.mcontent = mcontent;

    }

    /**
     * When no name is stored, it saves name, images, size as text and url. The same name passes
     * silently, while a different name sets flag to false and shows a toast.
     */
    public void isok(String getGame_name, String getGame_images, int size,String url) {
        Log.e("TAG", "getGame_name" + getGame_name);

        SharedPreferences spl = mcontent.getSharedPreferences("down_info", Context.MODE_APPEND);
        String namedata = spl.getString("name", "");
        if (namedata.isEmpty()) {
            SharedPreferences sp = mcontent.getSharedPreferences("down_info", Context.MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("name", getGame_name);
            editor.putString("images", getGame_images);
            editor.putString("allsize", size + "");
            editor.putString("url", url);
            editor.commit();// 提交修改
        } else {
            if (!namedata.equals(getGame_name)) {
                flag = false;
                Utiltoast.showToast(mcontent, "您已有任务在进行，请等待完成...");
            }
        }
    }

    /**
     * flag starts true and nothing here sets it back, so once a different name is seen this
     * instance keeps returning false.
     */
    public boolean getsp() {
        return flag;
    }
}
