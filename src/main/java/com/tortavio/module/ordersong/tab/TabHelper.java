package com.tortavio.module.ordersong.tab;

import android.os.Bundle;

import com.tortavio.api.API;

import rx.Observable;

/**
 * The tabs of a song page: the arguments a tab's SongListFragment reads, and the request each tab
 * makes (0 recommended, 4 new songs, any other the song board of that number).
 */
public class TabHelper {
    public static final String ARG_SONG_SOURCE = "song_source";
    public static final String ARG_TAB = "song_tab";

    public static Bundle createArguments(int songSource, int tab) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_SONG_SOURCE, songSource);
        arguments.putInt(ARG_TAB, tab);
        return arguments;
    }

    public static Observable<SongListModel> request(int tab, int start, int num) {
        switch (tab) {
            case 0:
                return API.getInstance().getSongApi().getDuetRecommendSong(start, num);
            case 4:
                return API.getInstance().getSongApi().getLatestMusic(start, num);
            default:
                return API.getInstance().getSongApi().getSongBoardDetail(start, num, tab);
        }
    }
}
