package com.tortavio.utils;

import android.os.SystemClock;

/**
 * Lets an action through at most once in a given interval.
 */
public class ThrottleUtil {
    private static final ThrottleUtil INSTANCE = new ThrottleUtil();
    private long lastAllowed = -1;

    public static ThrottleUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True, and the interval starts again, when intervalMs has passed since the last allowed call.
     */
    public synchronized boolean isAllowed(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastAllowed >= 0 && now - lastAllowed < intervalMs) {
            return false;
        }
        lastAllowed = now;
        return true;
    }
}
