/*
 * Wraps one list of ClassifyBean records, each a flat holder of thirty-one values behind paired
 * getters and setters. The outer class only stores and returns that list, and ClassifyBean only
 * stores values. Nothing here parses, validates or converts, so every value comes back exactly as
 * set. Twenty-nine of the fields are Strings; shortX and ios_dow_address are typed Object and
 * accept any value.
 */
package com.example.administrator.mymuguapplication.bean.fenlei;

import java.util.List;

public class Jiaose_all_bean {


    /**
     * Null until setClassify runs; getClassify then returns that same list reference, not a copy.
     */
    private List<ClassifyBean> classify;

    public List<ClassifyBean> getClassify() {
        return classify;
    }

    public void setClassify(List<ClassifyBean> classify) {
        this.classify = classify;
    }

    /**
     * A flat record: setting one field never touches another, and every field reads null until
     * set.
     */
    public static class ClassifyBean {
        private String id;
        private String game_name;
        private String sort;
        /**
         * Typed Object, so it can hold any value; readers must test with instanceof or cast, and a
         * wrong cast throws ClassCastException. It is not linked to the String field sort above
         * it.
         */
        private Object shortX;
        private String game_type_id;
        private String game_type_name;
        /**
         * Held as text; arithmetic needs Double.parseDouble, which throws NullPointerException on
         * null and NumberFormatException on non-numeric text.
         */
        private String game_score;
        private String features;
        private String recommend_level;
        private String version;
        private String game_size;
        private String icon;
        private String cover;
        private String screenshot;
        private String introduction;
        private String and_dow_address;
        /**
         * Object, unlike the String and_dow_address above it; code treating both alike must
         * convert this one, and String.valueOf turns a null here into the four-letter text null
         * rather than a null reference.
         */
        private Object ios_dow_address;
        private String game_address;
        /**
         * dow_num and dow_mynum are separate String fields; nothing here relates them or keeps
         * them in step.
         */
        private String dow_num;
        /**
         * The four status fields are free-form Strings; no set of allowed values is enforced, so
         * any text a caller sets is kept.
         */
        private String game_status;
        private String recommend_status;
        private String pay_status;
        private String dow_status;
        private String developers;
        private String create_time;
        private String discount;
        private String language;
        private String game_appid;
        private String game_coin_name;
        /**
         * Stored as a String; a value such as 1.5 must be parsed with Double.parseDouble, because
         * Integer.parseInt would throw NumberFormatException on it.
         */
        private String game_coin_ration;
        private String dow_mynum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public Object getShortX() {
            return shortX;
        }

        public void setShortX(Object shortX) {
            this.shortX = shortX;
        }

        public String getGame_type_id() {
            return game_type_id;
        }

        public void setGame_type_id(String game_type_id) {
            this.game_type_id = game_type_id;
        }

        public String getGame_type_name() {
            return game_type_name;
        }

        public void setGame_type_name(String game_type_name) {
            this.game_type_name = game_type_name;
        }

        public String getGame_score() {
            return game_score;
        }

        public void setGame_score(String game_score) {
            this.game_score = game_score;
        }

        public String getFeatures() {
            return features;
        }

        public void setFeatures(String features) {
            this.features = features;
        }

        public String getRecommend_level() {
            return recommend_level;
        }

        public void setRecommend_level(String recommend_level) {
            this.recommend_level = recommend_level;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getGame_size() {
            return game_size;
        }

        public void setGame_size(String game_size) {
            this.game_size = game_size;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getAnd_dow_address() {
            return and_dow_address;
        }

        public void setAnd_dow_address(String and_dow_address) {
            this.and_dow_address = and_dow_address;
        }

        public Object getIos_dow_address() {
            return ios_dow_address;
        }

        public void setIos_dow_address(Object ios_dow_address) {
            this.ios_dow_address = ios_dow_address;
        }

        public String getGame_address() {
            return game_address;
        }

        public void setGame_address(String game_address) {
            this.game_address = game_address;
        }

        public String getDow_num() {
            return dow_num;
        }

        public void setDow_num(String dow_num) {
            this.dow_num = dow_num;
        }

        public String getGame_status() {
            return game_status;
        }

        public void setGame_status(String game_status) {
            this.game_status = game_status;
        }

        public String getRecommend_status() {
            return recommend_status;
        }

        public void setRecommend_status(String recommend_status) {
            this.recommend_status = recommend_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getDow_status() {
            return dow_status;
        }

        public void setDow_status(String dow_status) {
            this.dow_status = dow_status;
        }

        public String getDevelopers() {
            return developers;
        }

        public void setDevelopers(String developers) {
            this.developers = developers;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getGame_appid() {
            return game_appid;
        }

        public void setGame_appid(String game_appid) {
            this.game_appid = game_appid;
        }

        public String getGame_coin_name() {
            return game_coin_name;
        }

        public void setGame_coin_name(String game_coin_name) {
            this.game_coin_name = game_coin_name;
        }

        public String getGame_coin_ration() {
            return game_coin_ration;
        }

        public void setGame_coin_ration(String game_coin_ration) {
            this.game_coin_ration = game_coin_ration;
        }

        public String getDow_mynum() {
            return dow_mynum;
        }

        public void setDow_mynum(String dow_mynum) {
            this.dow_mynum = dow_mynum;
        }
    }
}
