package com.alibaba.verificationsdk.utils;

import android.util.Log;

/**
 * Log output of the verification SDK.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
