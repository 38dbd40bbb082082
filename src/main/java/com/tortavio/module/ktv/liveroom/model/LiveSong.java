package com.tortavio.module.ktv.liveroom.model;

import android.content.Context;
import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Song;

/**
 * A song requested in a live room.
 */
public class LiveSong {
    @SerializedName("song")
    private Song song;

    /**
     * A room song request made from a song-library Song.
     */
    public static LiveSong fromSong(Context context, Song song) {
        LiveSong liveSong = new LiveSong();
        liveSong.song = song;
        return liveSong;
    }
}
