package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * The current user's own rooms: the KTV room and the multi-mic room.
 */
public class MyLiveRoom {
    @SerializedName("liveroom")
    private LiveRoomInfo liveRoom;
    @SerializedName("mixmicroom")
    private LiveRoomInfo mixMicRoom;

    public LiveRoomInfo getLiveRoom() {
        return liveRoom;
    }

    public LiveRoomInfo getMixMicRoom() {
        return mixMicRoom;
    }
}
