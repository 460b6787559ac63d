/*
 * Maps the user's points history: each ListBean records when points changed, by how much and why,
 * with every value held as a string, so the time and the points must be parsed before any
 * arithmetic.
 */
package com.example.administrator.mymuguapplication.bean.JIfen_bean;

import java.util.List;

/**
 * The user's points record, one entry per change of points.
 */
public class Jifen_bean_dui {
    /**
     * Left null unless the parsed reply fills it; check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String create_time;   //时间, 秒
        private String points;   //积分
        private String remark;   //积分说明

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
