package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The stream addresses of a live room.
 */
public class Rtmp implements Serializable {
    @SerializedName("subscribeurl")
    private String subscribeUrl;

    public String getSubscribeUrl() {
        return subscribeUrl;
    }
}
