/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service, which can't be had here
 * (no Alipay app or account on this machine), so it answers unpaid: resultStatus "6001", the user left
 * the payment. Only a test's own call to answerPaidForTest(true) makes it answer "9000". */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPaidForTest;

    /**
     * @param activity the paying screen (the real SDK shows its pages over it; there are none here)
     */
    public PayTask(Activity activity) {
    }

    /**
     * Tests only: whether payV2 answers paid ("9000") instead of unpaid ("6001").
     */
    public static void answerPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * The payment's outcome, under the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and showLoading; the real SDK pays orderInfo through Alipay.
        Map<String, String> result = new HashMap<>();
        if (sPaidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "处理成功");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
