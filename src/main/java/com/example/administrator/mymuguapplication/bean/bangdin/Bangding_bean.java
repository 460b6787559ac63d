/*
 * Maps the bound-coin reply into one BindplatcoinBean per game, each holding that game's icon, its
 * name and the coin balance bound to it, all as strings exactly as the reply sends them.
 */
package com.example.administrator.mymuguapplication.bean.bangdin;

import java.util.List;

/**
 * The user's bound coins, one entry per game.
 */
public class Bangding_bean {
    /**
     * Stays null unless the parsed reply fills it; check it before iterating.
     */
    private List<BindplatcoinBean> bindplatcoin;

    public List<BindplatcoinBean> getBindplatcoin() {
        return bindplatcoin;
    }

    public void setBindplatcoin(List<BindplatcoinBean> bindplatcoin) {
        this.bindplatcoin = bindplatcoin;
    }

    public static class BindplatcoinBean {
        private String icon;   //游戏图标
        private String game_name;
        /**
         * Held as text, so parse it before summing balances across games.
         */
        private String bind_balance;   //绑定币余额

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getBind_balance() {
            return bind_balance;
        }

        public void setBind_balance(String bind_balance) {
            this.bind_balance = bind_balance;
        }
    }
}
