/*
 * Holds a detail record in three parts: gift details of any type, a list of game detail entries,
 * and image_details as a list of string lists. It only stores and returns what it is given and
 * checks nothing. Each getter returns the stored reference itself, so changes made through a
 * returned list appear in this object.
 */
package com.example.administrator.mymuguapplication.bean.adavter_libao;

import java.util.List;

public class Adavter_libao_bean {

    /**
     * Typed as Object, so any value can be stored; a reader must check its runtime type before
     * casting it to something more specific.
     */
    private Object gift_details;
    private List<GameDetailsBean> game_details;
    /**
     * A list of lists: each inner list is its own group of strings, and nothing here makes the
     * groups the same length or matches them to game_details.
     */
    private List<List<String>> image_details;

    public Object getGift_details() {
        return gift_details;
    }

    public void setGift_details(Object gift_details) {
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
     * Every field, including size and game_type_id, is a String and is never parsed here, so
     * callers must convert any value they need as a number.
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
         * A single string per game, kept separate from the outer image_details list; nothing here
         * links the two.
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
