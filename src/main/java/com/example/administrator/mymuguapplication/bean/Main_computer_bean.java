/*
 * Holds one set of home-screen data as six separate lists, each typed by a nested static class: ad
 * entries (an image plus the URL opened on click, per their comments), three game listings, short
 * text items and gift-pack entries. The outer class only stores and returns list references and
 * does no parsing, sorting or checking. HotBean, XinBean and DownData1Bean share the same
 * descriptive game fields plus packagename, isLoading and downProgress, which callers can keep
 * changing after the object is filled. Every field stays null, or 0 for the ints, until its setter
 * runs.
 */
package com.example.administrator.mymuguapplication.bean;

import java.util.List;

public class Main_computer_bean {
    /**
     * Each list is null until its setter is called, so code reading any of these six through a
     * getter must handle null as well as an empty list.
     */
    private List<AdvdataBean> advdata;
    private List<DownData1Bean> down_data1;
    private List<GiftBean> gift;
    private List<HotBean> hot;
    private List<InformationBean> information;
    private List<XinBean> xin;

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes what this object holds.
     */
    public List<AdvdataBean> getAdvdata() {
        return advdata;
    }

    public void setAdvdata(List<AdvdataBean> advdata) {
        this.advdata = advdata;
    }

    public List<HotBean> getHot() {
        return hot;
    }

    public void setHot(List<HotBean> hot) {
        this.hot = hot;
    }

    public List<XinBean> getXin() {
        return xin;
    }

    public void setXin(List<XinBean> xin) {
        this.xin = xin;
    }

    public List<InformationBean> getInformation() {
        return information;
    }

    public void setInformation(List<InformationBean> information) {
        this.information = information;
    }

    public List<GiftBean> getGift() {
        return gift;
    }

    public void setGift(List<GiftBean> gift) {
        this.gift = gift;
    }

    public List<DownData1Bean> getDown_data1() {
        return down_data1;
    }

    public void setDown_data1(List<DownData1Bean> down_data1) {
        this.down_data1 = down_data1;
    }

    /**
     * Both values are kept as given; nothing here checks that either one is present or is a
     * well-formed URL.
     */
    public static class AdvdataBean {
        private String adv_url;   //点击图片 url
        private String game_images;   //广告图片

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }

        public String getAdv_url() {
            return adv_url;
        }

        public void setAdv_url(String adv_url) {
            this.adv_url = adv_url;
        }
    }

    /**
     * game_count, game_down and the other descriptive values are all Strings, so a caller that
     * needs a number must parse them; this class never converts them.
     */
    public static class HotBean {
        private String game_id;  //游戏详情id
        private String game_images;
        private String game_name; //游戏名称
        private String game_count;
        private String game_text;  //游戏介绍
        private String game_down; //下载次数 文本
        private String game_type; //游戏类型

        /**
         * packagename, isLoading and downProgress are per-item state that can be set and reset
         * while the item is shown, unlike the descriptive fields above.
         */
        private String packagename;
        /**
         * This field is public and also reachable through getIsLoading and setIsLoading; both
         * paths read and write the same int, which starts at 0.
         */
        public int isLoading;
        /**
         * Starts at 0 and takes any int; no range such as 0 to 100 is enforced here, so the caller
         * must keep the value sensible.
         */
        private int downProgress;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public int getDownProgress() {
            return downProgress;
        }

        public void setDownProgress(int downProgress) {
            this.downProgress = downProgress;
        }

        public int getIsLoading() {
            return isLoading;
        }

        public void setIsLoading(int isLoading) {
            this.isLoading = isLoading;
        }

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

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }


        /**
         * Prints all ten fields, including the changing isLoading and downProgress, so logging an
         * item shows its current state as well as its text.
         */
        @Override
        public String toString() {
            return "HotBean{" +
                    "game_id='" + game_id + '\'' +
                    ", game_images='" + game_images + '\'' +
                    ", game_name='" + game_name + '\'' +
                    ", game_count='" + game_count + '\'' +
                    ", game_text='" + game_text + '\'' +
                    ", game_down='" + game_down + '\'' +
                    ", game_type='" + game_type + '\'' +
                    ", packagename='" + packagename + '\'' +
                    ", isLoading=" + isLoading +
                    ", downProgress=" + downProgress +
                    '}';
        }
    }

    /**
     * Carries the same fields and accessors as HotBean but is a separate type, so a HotBean list
     * and a XinBean list cannot be swapped without converting.
     */
    public static class XinBean {

        private String packagename;
        public int isLoading;
        private int downProgress;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public int getIsLoading() {
            return isLoading;
        }

        public void setIsLoading(int isLoading) {
            this.isLoading = isLoading;
        }

        public int getDownProgress() {
            return downProgress;
        }

        public void setDownProgress(int downProgress) {
            this.downProgress = downProgress;
        }

        /**
         * These fields are declared below the accessors that use them; Java allows that, and
         * nothing depends on where they are declared.
         */
        private String game_id;
        private String game_images;
        private String game_name;
        private String game_count;
        private String game_text;
        private String game_down;
        private String game_type;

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

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        @Override
        public String toString() {
            // Prints the same ten fields as HotBean's toString, but with packagename, isLoading
            // and downProgress first.
            return "XinBean{" +
                    "packagename='" + packagename + '\'' +
                    ", isLoading=" + isLoading +
                    ", downProgress=" + downProgress +
                    ", game_id='" + game_id + '\'' +
                    ", game_images='" + game_images + '\'' +
                    ", game_name='" + game_name + '\'' +
                    ", game_count='" + game_count + '\'' +
                    ", game_text='" + game_text + '\'' +
                    ", game_down='" + game_down + '\'' +
                    ", game_type='" + game_type + '\'' +
                    '}';
        }
    }

    /**
     * Has only three fields, and per its comment game_text here holds a title, whereas in HotBean
     * it holds an introduction.
     */
    public static class InformationBean {
        private String game_id;
        private String game_images;
        private String game_text;     //题目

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

        public String getGame_text() {
            return game_text;
        }

        public void setGame_text(String game_text) {
            this.game_text = game_text;
        }
    }

    /**
     * Has no packagename or progress fields, so entries in the gift list carry no per-item state,
     * only their text and image values.
     */
    public static class GiftBean {

        private String gift_id;
        private String game_id;
        private String game_name;
        private String giftbag_name;

        /**
         * Declared as Object, so any value is stored as it comes; code that reads it must check
         * its runtime type before casting.
         */
        private Object giftbag_type;
        private String game_images;
        /**
         * Kept as plain text; nothing here parses it into a date or checks its format.
         */
        private String create_time;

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

        public Object getGiftbag_type() {
            return giftbag_type;
        }

        public void setGiftbag_type(Object giftbag_type) {
            this.giftbag_type = giftbag_type;
        }

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * Matches HotBean's fields except that the image field is game_image, singular, with
     * getGame_image and setGame_image; code that handles all three game types must use the right
     * name for each.
     */
    public static class DownData1Bean {

        private String game_id;
        private String game_image;
        private String game_name;
        private String game_count;
        private String game_text;
        private String game_down;

        private String game_type;
        /**
         * Public like isLoading in HotBean and XinBean, and also settable through setIsLoading; it
         * starts at 0.
         */
        public int isLoading;
        private int downProgress;
        private String packagename;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public int getIsLoading() {
            return isLoading;
        }

        public void setIsLoading(int isLoading) {
            this.isLoading = isLoading;
        }

        public int getDownProgress() {
            return downProgress;
        }

        public void setDownProgress(int downProgress) {
            this.downProgress = downProgress;
        }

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
    }
}
