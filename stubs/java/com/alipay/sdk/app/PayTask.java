// Stand-in for the Alipay SDK's PayTask, which no registry serves: there is no payment service behind
// it, so every payment ends unpaid, answered in Alipay's result format with status 6001 (the user left
// the payment). Only a test's own call to setTestResult can make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID_RESULT = "resultStatus={6001};memo={支付未完成};result={}";
    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real payment would, then answers; never paid unless a test said so. */
    public String pay(String orderInfo) {
        String result = testResult;
        return result != null ? result : UNPAID_RESULT;
    }

    /** For tests only: the answer the next payments give (null goes back to unpaid). */
    public static void setTestResult(String result) {
        testResult = result;
    }
}
