/*
 * Data holder for a list of game search entries; each entry stores an id, an image string, a name
 * and a size, all kept as strings behind plain getters and setters.
 */
package com.example.administrator.mymuguapplication.bean.searcher_sousou;

import java.util.List;

public class Search_one_computer {


    /**
     * Null until setSearchgame runs; the getter hands back the stored list itself, so changes made
     * through it show in this object.
     */
    private List<SearchgameBean> searchgame;

    public List<SearchgameBean> getSearchgame() {
        return searchgame;
    }

    public void setSearchgame(List<SearchgameBean> searchgame) {
        this.searchgame = searchgame;
    }

    public static class SearchgameBean {

        private String game_id;
        private String game_images;
        private String game_name;
        /**
         * Size is kept as text, so any arithmetic or sorting on it needs parsing by the caller.
         */
        private String game_size;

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

        public String getGame_size() {
            return game_size;
        }

        public void setGame_size(String game_size) {
            this.game_size = game_size;
        }
    }
}
