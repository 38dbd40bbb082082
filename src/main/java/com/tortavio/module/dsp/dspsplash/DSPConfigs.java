/*
 * Splash source names and ad vendor channel names, read by index from the splash code.
 */
package com.tortavio.module.dsp.dspsplash;

public class DSPConfigs {
    public static final String[] splashSources = {"tortavio", "native"};
    public static final String[] adVendorNames = {"tortavio_ali", "tortavio_jd"};
}
