package com.lorvatec.monitor.common;

import android.util.Log;

import com.lorvatec.monitor.SdkSettings;

/**
 * Log output of the monitor agent; debug lines only with logging or debugging on.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        if (SdkSettings.logEnabled || SdkSettings.debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
