package com.example.administrator.mymuguapplication.bean.JIfen_bean;

/**
 * The reply to a points redemption.
 */
public class Isok_jihuo_bean {
    private int status;   //1 兑换成功, -2 已领取过, -6 已过期

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
