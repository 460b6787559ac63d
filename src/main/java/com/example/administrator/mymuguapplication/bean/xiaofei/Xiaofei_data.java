package com.example.administrator.mymuguapplication.bean.xiaofei;

import java.util.List;

/**
 * The user's spending record, in platform coins and in bound coins.
 */
public class Xiaofei_data {
    private List<SpendBean> spend;
    private List<BindSpendBean> bind_spend;

    public List<SpendBean> getSpend() {
        return spend;
    }

    public void setSpend(List<SpendBean> spend) {
        this.spend = spend;
    }

    public List<BindSpendBean> getBind_spend() {
        return bind_spend;
    }

    public void setBind_spend(List<BindSpendBean> bind_spend) {
        this.bind_spend = bind_spend;
    }

    /**
     * A payment made with platform coins.
     */
    public static class SpendBean {
        private String game_name;
        private String pay_time;   //消费时间, 秒
        private String pay_amount;   //消费金额

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }
    }

    /**
     * A payment made with bound coins; the same record as SpendBean.
     */
    public static class BindSpendBean extends SpendBean {
    }
}
