/*
 * Holds the server's list of payment channels, as Gson fills it. Both classes are Serializable, so
 * the list can be put into a Bundle or Intent.
 */
package com.tortavio.mychangba.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The payment channels the server offers.
 */
public class PayChannels implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("paychannels")
    public List<PayChannel> payChannels;

    /**
     * One payment channel.
     */
    public static class PayChannel implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("channelname")
        public String channelName;
        @SerializedName("descstr")
        public String descstr;
        @SerializedName("id")
        public int id;
        @SerializedName("isrecommend")
        public int isRecommend;
        public boolean isSelected;
    }
}
