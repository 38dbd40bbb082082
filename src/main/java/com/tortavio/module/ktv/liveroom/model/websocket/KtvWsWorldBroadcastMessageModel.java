package com.tortavio.module.ktv.liveroom.model.websocket;

import com.google.gson.annotations.SerializedName;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;

/**
 * A world broadcast message shown in a live room's chat.
 */
public class KtvWsWorldBroadcastMessageModel extends LiveMessage {
    @SerializedName("notice")
    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
