package com.tortavio.songstudio.video.player;

import android.os.Build;

/**
 * Tells whether the GPU runs the advanced video effects, which need OpenGL ES 3.0: platforms from
 * Android 4.3 on, except the chip families listed as too weak.
 */
public class GPUModelDetector {

    private static final String[] WEAK_HARDWARE = {"mt6572", "mt6582", "sc8830", "msm8610"};
    private static final GPUModelDetector instance = new GPUModelDetector();

    private GPUModelDetector() {
    }

    public static GPUModelDetector getInstance() {
        return instance;
    }

    public boolean isSurpportAdvancedEffect() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        for (String weak : WEAK_HARDWARE) {
            if (hardware.contains(weak)) {
                return false;
            }
        }
        return true;
    }
}
