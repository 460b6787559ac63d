package com.example.administrator.mymuguapplication.bean.info;

/**
 * The user centre's profile reply. The same body also carries the status read through
 * Zhuce_return_bean.
 */
public class Myinfo_balance_bean {
    private String id;
    private String nickname;
    private String balance;   //平台币余额
    private String points;   //积分

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
