package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A KTV live room.
 */
public class LiveRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("roomid")
    private String roomId;
    @SerializedName("ownerid")
    private String ownerId;
    /**
     * The address of the room's message channel (websocket)
     */
    @SerializedName("wsip")
    private String wsIp;
    /**
     * 麦位模式：1 点歌排麦
     */
    @SerializedName("playmode")
    private int playMode;

    public String getRoomId() {
        return roomId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getWsIp() {
        return wsIp;
    }

    public int getPlayMode() {
        return playMode;
    }
}
