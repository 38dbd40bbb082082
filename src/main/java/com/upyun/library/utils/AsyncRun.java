/*
 * Posts a Runnable to run later on the Android main thread.
 */
package com.upyun.library.utils;

import android.os.Handler;
import android.os.Looper;

public class AsyncRun {
    public static void post2(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
