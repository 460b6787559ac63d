/*
 * Maps the customer service reply into a list of CallDataBean, where a reader gathers the full set
 * of contacts by reading a different field from each entry by its position, so the list's length
 * and order matter more than any single entry.
 */
package com.example.administrator.mymuguapplication.bean.kefu;

import java.util.List;

/**
 * The customer service contacts.
 */
public class Kefu_bean {
    /**
     * Null unless the parsed reply fills it; a reader indexing it by position must check its size
     * first or risk IndexOutOfBoundsException.
     */
    private List<CallDataBean> call_data;

    public List<CallDataBean> getCall_data() {
        return call_data;
    }

    public void setCall_data(List<CallDataBean> call_data) {
        this.call_data = call_data;
    }

    /**
     * Each entry of call_data carries one of these values: time, phone1, phone2, serverqq and
     * playersqq, in that order.
     */
    public static class CallDataBean {
        private String time;   //工作时间
        /**
         * Phone numbers are text, so leading zeros and separators survive as sent.
         */
        private String phone1;
        private String phone2;
        private String serverqq;   //客服QQ
        private String playersqq;   //玩家QQ

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPhone1() {
            return phone1;
        }

        public void setPhone1(String phone1) {
            this.phone1 = phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public void setPhone2(String phone2) {
            this.phone2 = phone2;
        }

        public String getServerqq() {
            return serverqq;
        }

        public void setServerqq(String serverqq) {
            this.serverqq = serverqq;
        }

        public String getPlayersqq() {
            return playersqq;
        }

        public void setPlayersqq(String playersqq) {
            this.playersqq = playersqq;
        }
    }
}
