/*
 * Maps the list of the user's redemptions: each ListBean holds when the redemption happened, the
 * code it yielded and how many goods were taken, all kept as strings.
 */
package com.example.administrator.mymuguapplication.bean.JIfen_bean;

import java.util.List;

/**
 * The user's points redemptions.
 */
public class Get_duihuan_biao_bean {
    /**
     * Not initialised here, so it stays null unless the parsed reply sets it; check it before
     * iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String create_time;   //兑换时间, 秒
        private String cdkey;   //兑换码
        private String goods_num;   //兑换数量

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCdkey() {
            return cdkey;
        }

        public void setCdkey(String cdkey) {
            this.cdkey = cdkey;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }
    }
}
