package com.example.administrator.mymuguapplication.bean.zhanneixin;

import com.example.administrator.mymuguapplication.bean.yidu.Zhannei_yidu_bean;
import java.util.List;

/**
 * The in-site messages not read yet.
 */
public class Zhan_message {
    private List<UnreadDataBean> unread_data;

    public List<UnreadDataBean> getUnread_data() {
        return unread_data;
    }

    public void setUnread_data(List<UnreadDataBean> unread_data) {
        this.unread_data = unread_data;
    }

    /**
     * An unread message; the same record as Zhannei_yidu_bean.ReadDataBean.
     */
    public static class UnreadDataBean extends Zhannei_yidu_bean.ReadDataBean {
    }
}
