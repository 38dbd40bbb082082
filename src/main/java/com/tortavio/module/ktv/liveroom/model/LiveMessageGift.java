/*
 * Gift chat message that Gson fills from the keys "count" and "livegiftmodel"; the gift model is
 * private and read only through its getter.
 */
package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.module.ktv.square.model.LiveGift;

/**
 * A gift message of a live room's chat.
 */
public class LiveMessageGift extends LiveMessage {
    @SerializedName("count")
    public int count;
    @SerializedName("livegiftmodel")
    private LiveGift liveGiftModel;

    public LiveGift getLiveGiftModel() {
        return liveGiftModel;
    }
}
