/*
 * The song results page of the search bar, splitting found songs into standard songs and other
 * songs. newInstance stores the search source in the arguments and creates a SearchSongPresenter
 * for the fragment; the fragment keeps that presenter only when setPresenter is called. onSearch
 * clears both lists and asks for the first page. showGroupedSongs appends group 0 to the standard
 * songs and group 1 to the other songs, and showSongList appends further other songs. renderRows
 * draws the lists, an empty message or a "more" row that calls loadMore.
 */
package com.tortavio.module.searchbar.search.songlib.accompany;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.tortavio.R;
import com.tortavio.models.Song;
import com.tortavio.module.searchbar.Injection;
import com.tortavio.module.searchbar.contract.SearchSongContract;
import com.tortavio.module.searchbar.search.SearchBarListFragment;
import com.tortavio.module.searchbar.search.songlib.SearchSongPresenter;
import com.tortavio.module.songlib.model.ArtistRelatedCompetition;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar's page after a submit: the accompaniments found for the keyword, standard songs
 * first and the other songs after them; "more" fetches the next page of other songs.
 */
public class SearchBarAccompanyFragment extends SearchBarListFragment implements SearchSongContract.View {

    /**
     * Also the threshold for showing "more" after the first page.
     */
    public static final int PAGE_SIZE = 20;
    private static final String ARG_SOURCE = "search_source";

    private SearchSongContract.Presenter presenter;
    private String keyword;
    private final List<Song> standardSongs = new ArrayList<>();
    private final List<Song> otherSongs = new ArrayList<>();
    private boolean hasMore;

    /**
     * @param source the search source sent with every request of this page
     */
    public static SearchBarAccompanyFragment newInstance(String source) {
        SearchBarAccompanyFragment fragment = new SearchBarAccompanyFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SOURCE, source);
        fragment.setArguments(arguments);
        // The presenter is not kept here; the fragment holds it only after setPresenter runs.
        new SearchSongPresenter(fragment, Injection.provideSongRepository(), Injection.provideRecordRepository());
        return fragment;
    }

    private String getSource() {
        // Returns null when the fragment has no arguments, for example when it was not built
        // through newInstance.
        return getArguments() == null ? null : getArguments().getString(ARG_SOURCE);
    }

    @Override
    public void setPresenter(SearchSongContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.setLifecycleProvider(this);
    }

    @Override
    public void onSearch(String query) {
        keyword = query;
        standardSongs.clear();
        otherSongs.clear();
        hasMore = false;
        render();
        // The first page starts at 0 with PAGE_SIZE rows and carries the stored source.
        presenter.searchSongs(query, 0, PAGE_SIZE, getSource());
    }

    /**
     * The next page, of the other songs only.
     */
    public void loadMore() {
        // "More" is hidden before the request, so it cannot be tapped twice.
        hasMore = false;
        render();
        // The keyword is passed for both of the first two arguments, and the page is 1 on every
        // call.
        presenter.loadSongsPage(keyword, keyword, 1, PAGE_SIZE, getSource());
    }

    @Override
    public void showGroupedSongs(Object key, SparseArray<List<Song>> groupArray) {
        // The results are appended, not swapped in, since onSearch has already cleared both lists;
        // both keys 0 and 1 must be present, because SparseArray.get returns null for a missing
        // key.
        standardSongs.addAll(groupArray.get(0));
        otherSongs.addAll(groupArray.get(1));
        // For example, 12 standard and 8 other songs make 20 rows, so "more" shows; 12 and 7 make
        // 19 rows, so it stays hidden.
        hasMore = groupArray.get(0).size() + groupArray.get(1).size() >= PAGE_SIZE;
        render();
    }

    @Override
    public void showResult(Object key) {
        render();
    }

    @Override
    public void showSongList(Object key, List<Song> songs) {
        // A null list adds nothing but still redraws; hasMore is not set here, so "more" stays
        // hidden after this page.
        if (songs != null) {
            otherSongs.addAll(songs);
        }
        render();
    }

    @Override
    public void showEmpty() {
        standardSongs.clear();
        otherSongs.clear();
        hasMore = false;
        render();
    }

    @Override
    public void showArtistCompetition(ArtistRelatedCompetition competition) {
    }

    public List<Song> getStandardSongs() {
        return standardSongs;
    }

    public List<Song> getOtherSongs() {
        return otherSongs;
    }

    @Override
    protected void renderRows() {
        // Before any search the keyword is null and the page stays blank; after a search with no
        // songs the empty message shows.
        if (standardSongs.isEmpty() && otherSongs.isEmpty()) {
            if (keyword != null) {
                addText(getString(R.string.search_song_empty), null);
            }
            return;
        }
        for (Song song : standardSongs) {
            // Song rows get a null keyword, so they have no click listener.
            addText(song.getName(), null);
        }
        if (!otherSongs.isEmpty()) {
            addText(getString(R.string.search_song_other_title), null);
            for (Song song : otherSongs) {
                addText(song.getName(), null);
            }
        }
        if (hasMore) {
            addText(getString(R.string.search_song_more), null).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
    }
}
