/*
 * Maps the detail reply for a single in-site message into one DetailDataBean holding the send
 * time, title, sender and body, all as strings.
 */
package com.example.administrator.mymuguapplication.bean;

/**
 * One in-site message, opened from the message list. detail_data is a single object, not a list.
 */
public class Myinfo_center_message {
    /**
     * Left null when the reply lacks detail_data, so callers of getDetail_data must check it
     * before reading any field.
     */
    private DetailDataBean detail_data;

    public DetailDataBean getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(DetailDataBean detail_data) {
        this.detail_data = detail_data;
    }

    public static class DetailDataBean {
        private String create_time;   //发送时间, 秒
        private String title;
        private String send_account;   //发信人
        /**
         * Shown as plain text, the body would display its markup tags, so render or convert it
         * before display.
         */
        private String send_content;   //内容, HTML

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSend_account() {
            return send_account;
        }

        public void setSend_account(String send_account) {
            this.send_account = send_account;
        }

        public String getSend_content() {
            return send_content;
        }

        public void setSend_content(String send_content) {
            this.send_content = send_content;
        }
    }
}
