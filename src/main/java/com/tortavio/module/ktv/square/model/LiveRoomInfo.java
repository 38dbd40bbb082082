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

    public String getRoomId() {
        return roomId;
    }
}
