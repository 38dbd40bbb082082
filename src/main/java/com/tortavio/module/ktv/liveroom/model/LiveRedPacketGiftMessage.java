package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * A red packet message of a live room's chat.
 */
public class LiveRedPacketGiftMessage extends LiveMessage {
    @SerializedName("redpacketid")
    public String redPacketId;
}
