/*
 * Maps the gift page reply: a list of banner adverts, whose record shape comes from
 * Computer_new_bean.NetAdvdataBean, and a list of featured GiftBean entries. Each gift ties a gift
 * id to its game by game_id and carries the game's name and image, the gift's name, the days left
 * and the contents, all as strings.
 */
package com.example.administrator.mymuguapplication.bean.libao;

import com.example.administrator.mymuguapplication.bean.computer_new.Computer_new_bean;
import java.util.List;

/**
 * The gift page: banner adverts and the featured gifts.
 */
public class Libao_bean {
    /**
     * Both lists stay null unless the parsed reply fills them; check each before use.
     */
    private List<AdvdataBean> advdata;
    private List<GiftBean> gift;

    public List<AdvdataBean> getAdvdata() {
        return advdata;
    }

    public void setAdvdata(List<AdvdataBean> advdata) {
        this.advdata = advdata;
    }

    public List<GiftBean> getGift() {
        return gift;
    }

    public void setGift(List<GiftBean> gift) {
        this.gift = gift;
    }

    /**
     * An advert image, the same record as Computer_new_bean.NetAdvdataBean.
     */
    public static class AdvdataBean extends Computer_new_bean.NetAdvdataBean {
    }

    /**
     * gift_id identifies the gift and game_id the game it belongs to; the two are separate keys.
     */
    public static class GiftBean {
        private String gift_id;
        private String game_id;
        private String game_name;
        private String giftbag_name;   //礼包名称
        /**
         * This is the game's image, not the gift's; GiftBean has no image of its own.
         */
        private String game_images;
        /**
         * Days left as text; parse it before comparing, since string order puts "10" before "9".
         */
        private String days;   //剩余天数
        private String desribe;   //礼包内容

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGiftbag_name() {
            return giftbag_name;
        }

        public void setGiftbag_name(String giftbag_name) {
            this.giftbag_name = giftbag_name;
        }

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getDesribe() {
            return desribe;
        }

        public void setDesribe(String desribe) {
            this.desribe = desribe;
        }
    }
}
