// Stand-in for the Alipay payment SDK's PayTask (the outside payment service, which cannot be had):
// it takes no money and answers every order unpaid, so nothing is ever credited by it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers the order as not paid: resultStatus 6001, as when the payer leaves the payment. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "未支付");
        result.put("result", "");
        return result;
    }
}
