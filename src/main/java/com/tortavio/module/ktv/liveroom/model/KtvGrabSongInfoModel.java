package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The songs of a grab-song reward task.
 */
public class KtvGrabSongInfoModel {
    @SerializedName("songlist")
    private List<KtvGrabSongModel> songList;

    public List<KtvGrabSongModel> getSongList() {
        return songList;
    }
}
