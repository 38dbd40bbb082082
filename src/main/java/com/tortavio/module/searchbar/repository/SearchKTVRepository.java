package com.tortavio.module.searchbar.repository;

import com.tortavio.api.API;
import com.tortavio.module.searchbar.match.ktv.SearchRoomResult;

import rx.Observable;

/**
 * Searches KTV rooms on the server (search.search.searchroom).
 */
public class SearchKTVRepository {

    /**
     * @param curPageIndex sent as the search's start, 0 for the first page
     */
    public Observable<SearchRoomResult> searchRooms(String words, int curPageIndex) {
        return API.getInstance().getLhKtvApi().searchRoom(words, curPageIndex);
    }
}
