package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Song;

import java.io.Serializable;

/**
 * A user on the mic or in the mic queue of a live room, with the song they sing.
 */
public class LiveAnchor implements Serializable {
    @SerializedName("choruslyrictype")
    private int choruslyrictype;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("song")
    private Song song;
    @SerializedName("userid")
    private String userId;

    public int getChoruslyrictype() {
        return choruslyrictype;
    }

    public String getNickName() {
        return nickName;
    }

    public Song getSong() {
        return song;
    }

    public String getUserId() {
        return userId;
    }
}
