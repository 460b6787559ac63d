/*
 * Holds one detail payload as three separate lists: gift records, game records and groups of
 * strings. The outer class only stores and returns the lists it is given. Each nested class is a
 * flat record with paired getters and setters. None of them adds logic, validation or defaults
 * beyond Java's own, which are null for references and 0 for int. An instance is filled through
 * the setters and read back through the getters, and no call order is required between them.
 */
package com.example.administrator.mymuguapplication.bean.computer;

import java.util.List;

public class Computer_xaing_bean {

    /**
     * Each list stays null until its setter is called, so readers must null-check before
     * iterating; a null list and an empty list are different states here.
     */
    private List<GiftDetailsBean> gift_details;
    private List<GameDetailsBean> game_details;
    /**
     * A list of lists: for [[a, b], [c]], getImage_details().get(0).get(1) yields b and
     * get(1).size() is 1, so inner lists need not share a length.
     */
    private List<List<String>> image_details;

    /**
     * Returns the stored reference itself, not a copy, so adding to or removing from the result
     * changes this bean.
     */
    public List<GiftDetailsBean> getGift_details() {
        return gift_details;
    }

    public void setGift_details(List<GiftDetailsBean> gift_details) {
        this.gift_details = gift_details;
    }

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
     * One gift record whose fields are independent; no setter checks one value against another.
     */
    public static class GiftDetailsBean {
        private String gift_id;
        private String giftbag_name;
        private String game_name;
        private String end_time;
        private String desribe;
        /**
         * A primitive int, so an unset value reads as 0 rather than null, and a days value of 0
         * cannot be told apart from one never set.
         */
        private int days;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGiftbag_name() {
            return giftbag_name;
        }

        public void setGiftbag_name(String giftbag_name) {
            this.giftbag_name = giftbag_name;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getDesribe() {
            return desribe;
        }

        public void setDesribe(String desribe) {
            this.desribe = desribe;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }

    /**
     * One game record; game_count and size are Strings, so any arithmetic needs parsing first, and
     * Integer.parseInt throws on null or non-numeric text.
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
         * A single String per game, unlike the grouped strings held in image_details on the outer
         * class.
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
