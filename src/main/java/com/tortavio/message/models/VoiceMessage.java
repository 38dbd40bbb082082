package com.tortavio.message.models;

import com.google.gson.annotations.SerializedName;

/**
 * Plain data model filled by Gson from the server's keys. No code reads its fields yet, so it
 * declares none.
 */
public class VoiceMessage {
    @SerializedName("duration")
    private int duration;
    @SerializedName("localpath")
    private String localPath;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
