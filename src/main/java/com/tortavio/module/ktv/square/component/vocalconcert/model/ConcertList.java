package com.tortavio.module.ktv.square.component.vocalconcert.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply of LiveAPI.getConcertList (one concert of the list), filled by Gson.
 */
public class ConcertList {
    @SerializedName("concertid")
    private int concertId;
    @SerializedName("title")
    private String title;

    public int getConcertId() {
        return concertId;
    }

    public String getTitle() {
        return title;
    }
}
