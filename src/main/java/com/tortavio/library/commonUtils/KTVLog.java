/*
 * Every public method maps to one android.util.Log priority and ends in write. write applies the
 * shared level check, substitutes defaults for null tag and message, and appends the stack trace
 * when there is a throwable.
 */
package com.tortavio.library.commonUtils;

import android.util.Log;

/**
 * The app's logging facade over android.util.Log. A message is written only when its priority is
 * at least the level set by setLogLevel (1 writes everything, 8 nothing).
 */
public class KTVLog {

    private static final String DEFAULT_TAG = "KTV";

    /**
     * Volatile so that a level set on one thread applies to logging on every thread. The default
     * VERBOSE lets all priorities through, while a level of Log.INFO drops the verbose and debug
     * calls.
     */
    private static volatile int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void log(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void info(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void e(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        // A throwable without a message gives a null msg, which write prints as "null" followed by
        // the stack trace.
        write(Log.ERROR, tag, tr == null ? "" : tr.getMessage(), tr);
    }


    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    private static boolean isLoggable(int priority) {
        return priority >= logLevel;
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        if (!isLoggable(priority)) {
            return;
        }
        // A null message prints as the text "null", and a null tag falls back to DEFAULT_TAG.
        String text = msg == null ? "null" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }
}
