package com.hmt.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the HMT analytics SDK's HMTAgent: page resume/pause are only written to the log;
 * nothing is sent anywhere.
 */
public class HMTAgent {
    private static final String TAG = "HMTAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + (context == null ? null : context.getClass().getSimpleName()));
    }
}
