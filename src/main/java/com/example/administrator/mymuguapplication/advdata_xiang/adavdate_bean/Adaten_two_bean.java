/*
 * Holds game detail data in three parts: an untyped gift_details value, a list of GameDetailsBean
 * entries and image_details as a list of string lists. Every getter and setter only stores or
 * returns the reference it is given, with no checks, copies or defaults, so each field is null
 * until set. Callers read the single game's fields through GameDetailsBean.
 */
package com.example.administrator.mymuguapplication.advdata_xiang.adavdate_bean;

import java.util.List;

public class Adaten_two_bean {
    /**
     * Declared as Object, so it may hold any value; callers must check its type and cast before
     * use.
     */
    private Object gift_details;

    public Object getGift_details() {
        return gift_details;
    }

    public void setGift_details(Object gift_details) {
        this.gift_details = gift_details;
    }

    private List<GameDetailsBean> game_details;

    /**
     * Two levels of lists: each inner list is a separate group of strings, and the outer list
     * orders those groups.
     */
    private List<List<String>> image_details;

    public List<GameDetailsBean> getGame_details() {
        return game_details;
    }

    public void setGame_details(List<GameDetailsBean> game_details) {
        this.game_details = game_details;
    }

    public List<List<String>> getImage_details() {
        return image_details;
    }

    public void setImage_details(List<List<String>> image_details) {
        this.image_details = image_details;
    }

    /**
     * Every field is a String, including counts, type ids and size. Any numeric use needs parsing
     * by the caller, and nothing here validates the text.
     */
    public static class GameDetailsBean {
        private String game_id;
        private String game_image;
        private String game_name;
        private String game_type;
        private String game_type_id;
        private String game_count;
        private String game_text;
        private String game_down;
        /**
         * Kept as one string, with no splitting into the separate groups that image_details holds.
         */
        private String game_screenshot;
        private String size;

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_image() {
            return game_image;
        }

        public void setGame_image(String game_image) {
            this.game_image = game_image;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public String getGame_type_id() {
            return game_type_id;
        }

        public void setGame_type_id(String game_type_id) {
            this.game_type_id = game_type_id;
        }

        public String getGame_count() {
            return game_count;
        }

        public void setGame_count(String game_count) {
            this.game_count = game_count;
        }

        public String getGame_text() {
            return game_text;
        }

        public void setGame_text(String game_text) {
            this.game_text = game_text;
        }

        public String getGame_down() {
            return game_down;
        }

        public void setGame_down(String game_down) {
            this.game_down = game_down;
        }

        public String getGame_screenshot() {
            return game_screenshot;
        }

        public void setGame_screenshot(String game_screenshot) {
            this.game_screenshot = game_screenshot;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
