package com.example.administrator.mymuguapplication.bean.zhixun;

/**
 * One news item in detail. The detail screen shows the news page in a WebView, so nothing reads
 * this reply and only the item type is used.
 */
public class Zhixun_xiangqing_bean {

    public static class ResultsBean {
        private String create_time;   //发布时间, 秒
        private String title;
        private String admin;   //作者
        private String content;   //正文, HTML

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

        public String getAdmin() {
            return admin;
        }

        public void setAdmin(String admin) {
            this.admin = admin;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
