package com.example.administrator.mymuguapplication.bean.get_gift;

import java.util.List;

/**
 * The reply to a gift claim. Callers read status from the first record and the gift code from the
 * second.
 */
public class Get_gift {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    public static class RecordBean {
        private int status;   //0 领取成功, 1 已领取过
        private String novice;   //礼包码

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getNovice() {
            return novice;
        }

        public void setNovice(String novice) {
            this.novice = novice;
        }
    }
}
