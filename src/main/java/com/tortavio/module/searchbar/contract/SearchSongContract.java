/*
 * Contract for song search. The presenter loads songs by an Object key, an artist, a filter, a
 * page and a source, or searches by artist. The key given to loadSongs and loadSongsPage comes
 * back on showGroupedSongs, showResult and showSongList, so a view can match each result to its
 * key. Songs arrive either as a flat list or grouped in a SparseArray by integer group id. The
 * view also has an empty state and a callback for an artist-related competition.
 */
package com.tortavio.module.searchbar.contract;

import android.util.SparseArray;

import com.tortavio.common.archi.BaseView;
import com.tortavio.common.archi.IRxPresenter;
import com.tortavio.models.Song;
import com.tortavio.module.songlib.model.ArtistRelatedCompetition;

import java.util.List;

public interface SearchSongContract {
    interface Presenter extends IRxPresenter {
        /**
         * 加载歌曲
         */
        void loadSongs(Object key, String artist, int filter, int page, int num, String source);

        /**
         * Unlike loadSongs, this method takes no num argument.
         */
        void loadSongsPage(Object key, String artist, int filter, int page, String source);

        /**
         * 搜索歌曲
         */
        void searchSongs(String artist, int filter, int page, String source);

        /**
         * 分类搜索歌曲
         *
         * @param artist
         */
        void searchSongsByType(String artist, int filter, String source);
    }

    interface View extends BaseView<Presenter> {
        void showGroupedSongs(Object key, SparseArray<List<Song>> groupArray);

        void showResult(Object key);

        void showSongList(Object key, List<Song> songs);

        void showEmpty();

        void showArtistCompetition(ArtistRelatedCompetition competition);
    }
}
