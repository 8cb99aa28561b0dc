/*
 * Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask), which pays through the Alipay app
 * and Alipay's servers; neither can be had here. It answers as the user who leaves the cashier
 * without paying ("6001"), unless a test has called setPaid(true), when it answers paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: whether the next payments are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Pays the order; blocks as the real call does, so it must not run on the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once, without blocking or showing any screen, and showLoading is ignored;
        // Alipay's payV2 waits until the user leaves the cashier.
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"app\":\"" + activity.getPackageName() + "\",\"order\":\""
                    + orderInfo.replace("\"", "\\\"") + "\"}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
            result.put("result", "");
        }
        return result;
    }
}
