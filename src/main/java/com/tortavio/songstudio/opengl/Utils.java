package com.tortavio.songstudio.opengl;

import android.util.Log;

/**
 * Debug logging of the YUV renderer.
 */
class Utils {

    private static final String TAG = "opengl";

    static void LOGD(String msg) {
        Log.d(TAG, msg);
    }
}
