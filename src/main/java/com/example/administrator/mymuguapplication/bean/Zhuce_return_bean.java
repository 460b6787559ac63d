package com.example.administrator.mymuguapplication.bean;

/**
 * The plain {status, msg} reply that most account and download requests return. What the values
 * mean depends on the request: msg may carry a sign, a phone number, a download path or a message
 * to show.
 */
public class Zhuce_return_bean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Zhuce_return_bean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
