package com.tortavio.module.searchbar.match.ktv;

import com.google.gson.annotations.SerializedName;

/**
 * A room of the room search results; searchWord is the word it was found by.
 */
public class RoomInfo {
    @SerializedName("roomid")
    private String roomId;
    @SerializedName("searchword")
    private String searchWord;

    public String getRoomId() {
        return roomId;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
