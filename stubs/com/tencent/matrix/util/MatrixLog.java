package com.tencent.matrix.util;

import android.util.Log;

/**
 * Stand-in for Tencent Matrix's logger (com.tencent.matrix.util.MatrixLog): writes to Log.
 */
public class MatrixLog {

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
