package com.tortavio.library.commonUtils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

/**
 * The metrics of the device's screen, read once from the app's resources and again when a screen
 * hands in its display.
 */
public class DeviceDisplay {

    private static final DeviceDisplay instance = new DeviceDisplay();

    private DisplayMetrics metrics;

    private DeviceDisplay() {
    }

    public static DeviceDisplay getInstance() {
        return instance;
    }

    /**
     * Re-reads the metrics from a window's display (its real size may differ from the resources').
     */
    public synchronized void updateDisplay(Display display) {
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        metrics = dm;
    }

    /**
     * @return the screen width in pixels
     */
    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    /**
     * @return the screen height in pixels
     */
    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * @return the screen density in dots per inch
     */
    public int getDensity() {
        return metrics().densityDpi;
    }

    private synchronized DisplayMetrics metrics() {
        if (metrics == null) {
            Context context = CommonUtilsRuntimeContext.getInstance().getContext();
            Resources res = context != null ? context.getResources() : Resources.getSystem();
            metrics = res.getDisplayMetrics();
        }
        return metrics;
    }
}
