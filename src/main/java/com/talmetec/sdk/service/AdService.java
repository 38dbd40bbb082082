package com.talmetec.sdk.service;

import android.app.Activity;

/**
 * The SDK's ad service. Ads are not fetched here (the ad servers can't be had); it counts the
 * clicks the ad screens hand it.
 */
public class AdService {
    private static final AdService INSTANCE = new AdService();
    private int clickCount;
    private long lastClickTime;

    public static AdService getInstance() {
        return INSTANCE;
    }

    public synchronized void handleClick(Activity activity) {
        clickCount++;
        lastClickTime = System.currentTimeMillis();
    }

    public synchronized int getClickCount() {
        return clickCount;
    }

    public synchronized long getLastClickTime() {
        return lastClickTime;
    }
}
