package com.tortavio.record.controller;

import android.content.Context;

import com.tortavio.record.model.SidetoneFeature;

/**
 * In-ear monitoring on phones whose audio driver has a "hising" mode: switched on when a headset
 * is plugged in and off when it is pulled out.
 */
public class SidetoneFeatureController {

    private static final SidetoneFeatureController instance = new SidetoneFeatureController();

    private SidetoneFeature sidetoneFeature;

    private SidetoneFeatureController() {
    }

    public static SidetoneFeatureController getInstance() {
        return instance;
    }

    public synchronized void start(Context context) {
        if (sidetoneFeature == null) {
            sidetoneFeature = new SidetoneFeature(context);
        }
        sidetoneFeature.setHisingEnabled(true);
        sidetoneFeature.setHisingMode(true);
    }

    /**
     * Does nothing before start().
     */
    public synchronized void stop() {
        if (sidetoneFeature != null) {
            sidetoneFeature.setHisingMode(false);
            sidetoneFeature.setHisingEnabled(false);
        }
    }
}
