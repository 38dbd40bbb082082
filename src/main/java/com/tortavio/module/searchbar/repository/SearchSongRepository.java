/*
 * Declares Observable-based song search: one call fetches artist-related competition data, the
 * other a page of songs chosen by sort flag, end flag, page index, page size and source.
 */
package com.tortavio.module.searchbar.repository;

import com.tortavio.models.Song;
import com.tortavio.module.songlib.model.ArtistRelatedCompetition;

import java.util.List;

import rx.Observable;

public interface SearchSongRepository {
    Observable<ArtistRelatedCompetition> searchArtistCompetition(String words, int showVideo, String from);

    Observable<List<Song>> searchSongs(String words, boolean needSort, int isEnd, int curPageIndex, int pageSize, String from);
}
