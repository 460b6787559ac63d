package com.example.administrator.mymuguapplication.usercenter;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The payment service answering paid (resultStatus 9000), for the tests of a recharge that was paid. */
@Implements(PayTask.class)
public class PaidPayTask {
    /** The order the app last handed to pay. */
    static volatile String order;

    @Implementation
    protected String pay(String orderInfo, boolean showLoading) {
        order = orderInfo;
        return "resultStatus={9000};memo={};result={success=\"true\"}";
    }
}
