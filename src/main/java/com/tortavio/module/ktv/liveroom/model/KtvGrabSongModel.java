package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * One song of a grab-song reward task, with its download progress.
 */
public class KtvGrabSongModel {
    @SerializedName("progress")
    private int progress;
    @SerializedName("songid")
    private int songId;

    public int getSongId() {
        return songId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
