/*
 * Thin wrappers over android.util.Log that share one tag; String.valueOf logs a null message as
 * "null".
 */
package com.syverel.manysdk.utils;

import android.util.Log;

/**
 * SDK日志, 统一使用 "manysdk" 标签.
 */
public class LogUtils {
    private static final String TAG = "manysdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
