package com.example.administrator.mymuguapplication.bean.pay;

/**
 * The recharge order; the reply is this JSON as Base64 text. md5_sign is the MD5 of orderInfo
 * (still in Base64) followed by the shared key.
 */
public class Pay_bean {
    private String md5_sign;
    private String orderInfo;   //订单信息, Base64
    private String order_sign;   //订单签名, Base64
    private String out_trade_no;   //订单号, Base64

    public String getMd5_sign() {
        return md5_sign;
    }

    public void setMd5_sign(String md5_sign) {
        this.md5_sign = md5_sign;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
