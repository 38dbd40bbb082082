package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment service is reachable, so every payment comes
 * back unpaid: resultStatus 6001 (cancelled by the user), in the SDK's result string format. Only
 * test code, in this package, sets another answer.
 */
public class PayTask {
    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
