package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * A channel (tag) of songs or rooms: its name and tag id. SongAPI.getChannelDetail answers one;
 * the KTV square lists its channels as these.
 */
public class Channel {
    @SerializedName("name")
    private String name;
    @SerializedName("tagid")
    private int tagId;

    public String getName() {
        return name;
    }

    public int getTagId() {
        return tagId;
    }
}
