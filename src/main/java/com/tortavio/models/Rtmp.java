package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * The stream addresses of a live room.
 */
public class Rtmp {
    @SerializedName("subscribeurl")
    private String subscribeUrl;

    public String getSubscribeUrl() {
        return subscribeUrl;
    }
}
