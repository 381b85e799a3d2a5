// Stand-in for Alipay: billing, so every payment answers that the user did not pay (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @return Alipay's result string: resultStatus 6001, the user did not pay
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
