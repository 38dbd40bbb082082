/*
 * Holds one live-room user as Gson fills it from the server's JSON: each field takes the key named
 * in its @SerializedName, and with no setters the values come only from deserialization, which the
 * getters hand back unchanged.
 */
package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.UserLevel;

/**
 * A user in a live room (audience, rank lists, the rich user who joined).
 */
public class LiveSinger {
    @SerializedName("gender")
    private int gender;
    @SerializedName("headphoto")
    private String headPhoto;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("userid")
    private String userId;
    @SerializedName("userlevel")
    private UserLevel userlevel;

    public int getGender() {
        return gender;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public UserLevel getUserlevel() {
        return userlevel;
    }
}
