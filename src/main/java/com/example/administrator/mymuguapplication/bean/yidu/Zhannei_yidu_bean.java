/*
 * Maps the read in-site messages: each ReadDataBean holds the message id, sender, title, HTML body
 * and send time as strings. Zhan_message.UnreadDataBean extends this record, so changing a field
 * here changes the unread list's record as well.
 */
package com.example.administrator.mymuguapplication.bean.yidu;

import java.util.List;

/**
 * The in-site messages already read.
 */
public class Zhannei_yidu_bean {
    /**
     * Stays null unless the parsed reply fills it; check it before iterating.
     */
    private List<ReadDataBean> read_data;

    public List<ReadDataBean> getRead_data() {
        return read_data;
    }

    public void setRead_data(List<ReadDataBean> read_data) {
        this.read_data = read_data;
    }

    public static class ReadDataBean {
        /**
         * The id is what identifies a message; the other fields are display text.
         */
        private String id;
        private String send_account;   //发信人
        private String title;
        private String send_content;   //内容, HTML
        /**
         * Seconds as text; parse to long and multiply by 1000 before building a java.util.Date.
         */
        private String create_time;   //发送时间, 秒

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSend_account() {
            return send_account;
        }

        public void setSend_account(String send_account) {
            this.send_account = send_account;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSend_content() {
            return send_content;
        }

        public void setSend_content(String send_content) {
            this.send_content = send_content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
