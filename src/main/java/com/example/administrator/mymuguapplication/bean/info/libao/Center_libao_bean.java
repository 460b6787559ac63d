/*
 * Maps the list of gifts the user has claimed: each GiftListBean gives the game name, the gift
 * code, the days left and the gift contents, all held as strings exactly as the reply sends them.
 */
package com.example.administrator.mymuguapplication.bean.info.libao;

import java.util.List;

/**
 * The gifts the user has claimed.
 */
public class Center_libao_bean {
    /**
     * Null unless the parsed reply fills it; check it before iterating.
     */
    private List<GiftListBean> gift_list;

    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    public void setGift_list(List<GiftListBean> gift_list) {
        this.gift_list = gift_list;
    }

    public static class GiftListBean {
        private String game_name;
        private String novice;   //礼包码
        /**
         * Days left as text; parse it before comparing, since string order puts "10" before "9".
         */
        private String surplus;   //剩余天数
        private String desribe;   //礼包内容

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getNovice() {
            return novice;
        }

        public void setNovice(String novice) {
            this.novice = novice;
        }

        public String getSurplus() {
            return surplus;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }

        public String getDesribe() {
            return desribe;
        }

        public void setDesribe(String desribe) {
            this.desribe = desribe;
        }
    }
}
