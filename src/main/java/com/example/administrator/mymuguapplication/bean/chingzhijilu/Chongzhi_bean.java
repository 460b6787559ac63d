/*
 * Maps the recharge history: each DataBean is one platform-coin top-up with its order number,
 * amount and pay time, all strings as the reply sends them.
 */
package com.example.administrator.mymuguapplication.bean.chingzhijilu;

import java.util.List;

/**
 * The user's platform-coin recharge record.
 */
public class Chongzhi_bean {
    /**
     * Null unless the parsed reply fills it; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String out_trade_no;   //订单号
        private String pay_amount;   //充值金额
        /**
         * Seconds, not milliseconds: parse it and multiply by 1000 before building a
         * java.util.Date from it.
         */
        private String pay_time;   //充值时间, 秒

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }
    }
}
