package com.tortavio.module.searchbar.match.ktv;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The reply of a room search: the rooms and the word searched.
 */
public class SearchRoomResult {
    @SerializedName("roomlist")
    private List<RoomInfo> roomList;
    @SerializedName("searchword")
    private String searchWord;

    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    public String getSearchWord() {
        return searchWord;
    }
}
