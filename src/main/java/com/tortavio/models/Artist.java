package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply of SongAPI.searchSongSuggestions, filled by Gson: one suggested keyword.
 */
public class Artist {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
