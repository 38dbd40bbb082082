package com.tortavio.module.ktv.square.component.vocalconcert.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Server reply of LiveAPI.getConcertInfo, filled by Gson: the concert's songs, as the addresses the
 * concert's play list plays.
 */
public class ConcertModel {
    @SerializedName("songurls")
    private ArrayList<String> songUrls;

    public ArrayList<String> getSongUrls() {
        return songUrls;
    }
}
