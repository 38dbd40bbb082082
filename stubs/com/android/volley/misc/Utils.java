package com.android.volley.misc;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Volley fork's misc.Utils: where a named disk cache lives.
 */
public class Utils {

    /**
     * The folder uniqueName under the app's cache dir (external when mounted, else internal).
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }
}
