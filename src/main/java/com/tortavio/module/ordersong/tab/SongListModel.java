package com.tortavio.module.ordersong.tab;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Song;

import java.util.List;

/**
 * Server reply of SongAPI.getDuetRecommendSong, SongAPI.getDuetWithStars, SongAPI.getLatestMusic,
 * filled by Gson: the songs of one page.
 */
public class SongListModel {
    @SerializedName("songs")
    private List<Song> songs;

    public List<Song> getSongs() {
        return songs;
    }
}
