/*
 * Keeps one shared map of device and app facts that init fills and getDeviceInfo hands out as
 * copies. Both methods lock the single instance.
 */
package com.lorvatec.monitor.common;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers once the device and app facts sent with every batch.
 */
public class Initializer {
    private static final Initializer INSTANCE = new Initializer();
    private final Map<String, String> deviceInfo = new LinkedHashMap<>();

    public static Initializer getInstance() {
        return INSTANCE;
    }

    /**
     * Each call rewrites the same four keys, so repeated calls keep one entry each; RE reads like
     * "1080*1920". Before the first call, getDeviceInfo returns an empty map.
     */
    public synchronized void init(Context context) {
        deviceInfo.put("PN", context.getPackageName());
        deviceInfo.put("MO", String.valueOf(Build.MODEL));
        deviceInfo.put("OS", "Android " + Build.VERSION.RELEASE);
        deviceInfo.put("RE", context.getResources().getDisplayMetrics().widthPixels + "*"
                + context.getResources().getDisplayMetrics().heightPixels);
    }

    public synchronized Map<String, String> getDeviceInfo() {
        // A copy, so a caller such as EventRecorder.post can wrap it in JSON while a later init
        // changes the original.
        return new LinkedHashMap<>(deviceInfo);
    }
}
