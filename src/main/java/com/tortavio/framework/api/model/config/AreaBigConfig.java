/*
 * Gson fills each field from its annotated key; there are no setters, so values stay as parsed,
 * and a missing key leaves null, or 0 for chosen.
 */
package com.tortavio.framework.api.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * The area the user chose for area-dependent lists.
 */
public class AreaBigConfig {
    @SerializedName("area")
    private String area;
    @SerializedName("areawithprefix")
    private String areaWithPrefix;
    @SerializedName("chosen")
    private int chosen;

    public String getArea() {
        return area;
    }

    public String getAreaWithPrefix() {
        return areaWithPrefix;
    }

    public int getChosen() {
        return chosen;
    }
}
