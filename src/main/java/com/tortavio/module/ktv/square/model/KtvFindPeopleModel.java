package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the live room "find people" switcher: the room, the user and their message.
 */
public class KtvFindPeopleModel {
    @SerializedName("msg")
    private String msg;
    @SerializedName("roomid")
    private String roomId;
    @SerializedName("user")
    private LiveSinger user;

    public String getMsg() {
        return msg;
    }

    public String getRoomId() {
        return roomId;
    }

    public LiveSinger getUser() {
        return user;
    }
}
