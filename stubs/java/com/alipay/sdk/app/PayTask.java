/*
 * Stand-in for the Alipay SDK's app payment (a billing service, not rebuilt): no Alipay app or
 * server is reached, and every payment answers as cancelled by the user (resultStatus 6001), so
 * nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
