/*
 * Maps the news page reply into two separate lists: banner adverts, each with a title and an
 * image, and news items, each with an id, update time, image and headline text. All values are
 * strings; the news id is the key for one item, and Adavdate_bean carries the same kind of id for
 * an advert's target.
 */
package com.example.administrator.mymuguapplication.bean.zhixun;

import java.util.List;

/**
 * The news page: banner adverts with their titles, and the news items.
 */
public class Zhixun_bean {
    /**
     * Both lists stay null unless the parsed reply fills them; check each before use.
     */
    private List<AdvdataBean> advdata;
    private List<InformationBean> information;

    public List<AdvdataBean> getAdvdata() {
        return advdata;
    }

    public void setAdvdata(List<AdvdataBean> advdata) {
        this.advdata = advdata;
    }

    public List<InformationBean> getInformation() {
        return information;
    }

    public void setInformation(List<InformationBean> information) {
        this.information = information;
    }

    /**
     * Unlike InformationBean, an advert here has no id, so which news item it opens cannot be read
     * from this record.
     */
    public static class AdvdataBean {
        private String title;
        private String game_images;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }
    }

    public static class InformationBean {
        private String id;   //资讯id
        /**
         * Seconds as text; multiply by 1000 after parsing before handing it to a millisecond-based
         * date API.
         */
        private String update_time;   //更新时间, 秒
        private String game_images;
        private String game_text;   //题目

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }

        public String getGame_text() {
            return game_text;
        }

        public void setGame_text(String game_text) {
            this.game_text = game_text;
        }
    }
}
