package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import com.google.android.exoplayer2.C;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): small helpers.
 */
public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.5.4";
    }

    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                return C.DEFAULT_AUDIO_BUFFER_SIZE;
            case C.TRACK_TYPE_VIDEO:
                return C.DEFAULT_VIDEO_BUFFER_SIZE;
            // Other track types give 0 in this stub, unlike ExoPlayer, which sizes default, text
            // and metadata tracks and throws on unknown types.
            default:
                return 0;
        }
    }
}
