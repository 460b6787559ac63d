/*
 * Stand-in for the payment SDK's PayTask (com.alipay.sdk.app), a payment service that can't be had here. It always
 * answers unpaid (6001, cancelled by the user), in the SDK's result form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
