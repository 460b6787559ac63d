/*
 * Maps the per-game part of the gift page: each GameGiftBean names a game by id, image and name
 * and says how many gifts it has, all as strings.
 */
package com.example.administrator.mymuguapplication.bean.libao_second;

import java.util.List;

/**
 * The gift page's list part: one row per game that has gifts. It is parsed from the same reply as
 * Libao_bean.
 */
public class Libao_second_bean {
    /**
     * Stays null unless the parsed reply fills it; check it before iterating.
     */
    private List<GameGiftBean> game_gift;

    public List<GameGiftBean> getGame_gift() {
        return game_gift;
    }

    public void setGame_gift(List<GameGiftBean> game_gift) {
        this.game_gift = game_gift;
    }

    public static class GameGiftBean {
        /**
         * game_id, not game_name, identifies the game; the name is display text.
         */
        private String game_id;
        private String game_images;
        private String game_name;
        /**
         * The count is text; parse it to an int before comparing it or testing it for zero.
         */
        private String num;   //礼包个数

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
