package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import com.tortavio.library.commonUtils.preference.KTVPrefs;

/**
 * One banner ad.
 */
public class BannerAd {
    @SerializedName("id")
    private String id;

    /**
     * False when this ad's id is the one stored under key in the preference file name, where the
     * banner remembers an ad the user closed; true otherwise.
     */
    public boolean isNeedDisplay(String key, String name) {
        String closedId = KTVPrefs.getCustom(name).getString(key, "");
        return id == null || !id.equals(closedId);
    }
}
