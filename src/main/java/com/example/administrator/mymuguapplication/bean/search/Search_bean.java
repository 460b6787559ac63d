/*
 * Data holder for a list of game entries, each with an id, an image string and a name, exposed
 * through plain getters and setters with no checks or copying.
 */
package com.example.administrator.mymuguapplication.bean.search;

import java.util.List;

public class Search_bean {

    /**
     * Stays null until setRegame_data is called; the getter returns the same list reference that
     * was set.
     */
    private List<RegameDataBean> regame_data;

    public List<RegameDataBean> getRegame_data() {
        return regame_data;
    }

    public void setRegame_data(List<RegameDataBean> regame_data) {
        this.regame_data = regame_data;
    }

    public static class RegameDataBean {

        private String game_id;
        private String game_images;
        private String game_name;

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
    }
}
