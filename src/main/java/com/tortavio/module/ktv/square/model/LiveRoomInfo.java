package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Rtmp;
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
    /**
     * The room's stream (RTMPManager.startRoom pulls it)
     */
    @SerializedName("rtmp")
    private Rtmp rtmp;
    /**
     * The user the stream shows, or null for none
     */
    @SerializedName("anchor")
    private LiveAnchor anchor;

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

    public Rtmp getRtmp() {
        return rtmp;
    }

    public LiveAnchor getAnchor() {
        return anchor;
    }
}
