package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Song;

/**
 * One song of a grab-song reward task (a Song), with its download progress.
 */
public class KtvGrabSongModel extends Song {
    @SerializedName("progress")
    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
