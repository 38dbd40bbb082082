package com.talmetec.sdk.util;

import android.util.Log;

/**
 * Log output of the ad SDK.
 */
public class Logger {
    private static final String TAG = "TalmetecSdk";

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
