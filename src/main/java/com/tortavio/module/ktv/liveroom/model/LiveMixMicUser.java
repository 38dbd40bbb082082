package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user on a mic of a mix-mic room, filled by Gson from the server's keys.
 */
public class LiveMixMicUser {
    @SerializedName("userid")
    private String userId;
    @SerializedName("nickname")
    private String nickName;

    public LiveMixMicUser() {
    }

    public LiveMixMicUser(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
