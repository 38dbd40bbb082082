package com.tortavio.module.dsp.dspsplash;

import com.tortavio.library.commonUtils.preference.KTVPrefs;

/**
 * Where the splash comes from and how the app was opened. The source is one of
 * {@link DSPConfigs#splashSources} as the server configured it ("tortavio" for a DSP ad, "native"
 * for the local picture), kept across starts; null until configured. The referrer tells the ad
 * service what opened the app this time.
 */
public class DSPSplashWrapper {
    private static final String KEY_SOURCE = "dsp_splash_source";
    private static DSPSplashWrapper instance;
    private String referrer;

    public static synchronized DSPSplashWrapper getInstance() {
        if (instance == null) {
            instance = new DSPSplashWrapper();
        }
        return instance;
    }

    public String getSplashSource() {
        return KTVPrefs.getDefault().getString(KEY_SOURCE, null);
    }

    public void setSplashSource(String source) {
        if (source == null) {
            KTVPrefs.getDefault().remove(KEY_SOURCE);
        } else {
            KTVPrefs.getDefault().putString(KEY_SOURCE, source);
        }
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
