/*
 * Groups six independent lists of entries under one container that only stores and returns them,
 * each list typed by its own nested class. The nested classes are plain records: most hold game
 * display values as Strings, two hold only image or title strings, and HotBean adds two int fields
 * whose values default to 0. Only DownBean implements Serializable, so it is the one type here
 * that can go through Java object serialization. No method checks, copies or derives anything.
 * Every getter returns exactly what was last set, or null or 0 if nothing was.
 */
package com.example.administrator.mymuguapplication.bean.computer_new;

import java.io.Serializable;
import java.util.List;

public class Computer_new_bean {

    /**
     * All six lists start as null; a caller that reads one before it has been set gets null, not
     * an empty list.
     */
    private List<HotAdvdataBean> hot_advdata;
    private List<DownBean> down;
    private List<HotBean> hot;
    private List<NetAdvdataBean> net_advdata;
    private List<NetBean> net;
    private List<XinBean> xin;

    /**
     * The getters return the stored list itself, so changes made through the returned reference
     * are seen by every holder of this bean.
     */
    public List<XinBean> getXin() {
        return xin;
    }

    public void setXin(List<XinBean> xin) {
        this.xin = xin;
    }

    public List<HotAdvdataBean> getHot_advdata() {
        return hot_advdata;
    }

    public void setHot_advdata(List<HotAdvdataBean> hot_advdata) {
        this.hot_advdata = hot_advdata;
    }

    public List<HotBean> getHot() {
        return hot;
    }

    public void setHot(List<HotBean> hot) {
        this.hot = hot;
    }

    public List<DownBean> getDown() {
        return down;
    }

    public void setDown(List<DownBean> down) {
        this.down = down;
    }

    public List<NetAdvdataBean> getNet_advdata() {
        return net_advdata;
    }

    public void setNet_advdata(List<NetAdvdataBean> net_advdata) {
        this.net_advdata = net_advdata;
    }

    public List<NetBean> getNet() {
        return net;
    }

    public void setNet(List<NetBean> net) {
        this.net = net;
    }

    /**
     * Holds only an image string and a title, with no identifier field, so entries can be told
     * apart only by position or content.
     */
    public static class HotAdvdataBean {
        private String images;
        private String title;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Serializable with no declared serialVersionUID, so Java computes one from the class shape;
     * adding, removing or retyping a field changes it, and data serialized before the change will
     * no longer deserialize. Every field is a String, itself Serializable.
     */
    public static class DownBean implements Serializable {
        /**
         * Uses game_image, singular, and id, where HotBean, XinBean and NetBean use game_images
         * and game_id; code copying values between these types has to map the names by hand.
         */
        private String game_image;
        private String game_name;
        private String game_type;
        private String game_count;
        private String game_text;
        private String game_down;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

    public static class HotBean {
        /**
         * packagename appears only on HotBean among these nested classes.
         */
        private String packagename;
        private String game_id;
        private String game_images;
        private String game_name;
        private String game_type;
        /**
         * game_count is a String on every nested class that has it, so numeric sorting needs
         * parsing; compared as text, "9".compareTo("10") is positive, so 9 sorts after 10.
         */
        private String game_count;
        private String game_text;
        private String game_down;
        /**
         * Public, so it can be written directly or through setIsLoading; both paths change the
         * same field, which reads 0 until one of them runs.
         */
        public int isLoading;
        /**
         * No range is enforced: whatever int a caller passes, negatives included, is stored as
         * given, and it reads 0 until set.
         */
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
    }

    /**
     * Holds a single image string and nothing else.
     */
    public static class NetAdvdataBean {
        private String game_images;

        public String getGame_images() {
            return game_images;
        }

        public void setGame_images(String game_images) {
            this.game_images = game_images;
        }
    }

    /**
     * Declares the same seven String fields, with the same names, as NetBean, yet the two are
     * distinct types, so a list of one cannot be passed to the other's setter without converting
     * each entry.
     */
    public static class XinBean {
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
    }

    /**
     * Same field set as XinBean; a change to one class's fields does not carry over to the other.
     */
    public static class NetBean {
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
    }
}
