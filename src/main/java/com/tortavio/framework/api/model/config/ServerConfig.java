package com.tortavio.framework.api.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * The server config the app loads on start; city and isp are filled from the IP lookup.
 */
public class ServerConfig {
    @SerializedName("bubblelistcdn")
    private String bubblelistcdn;
    @SerializedName("city")
    public String city;
    @SerializedName("groupzmqhost")
    private String groupzmqhost;
    @SerializedName("isp")
    public String isp;

    public String getBubblelistcdn() {
        return bubblelistcdn;
    }

    public String getGroupzmqhost() {
        return groupzmqhost;
    }
}
