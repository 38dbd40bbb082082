package com.tortavio.module.searchbar.repository;

import com.tortavio.models.Artist;

import java.util.List;

import rx.Observable;

/**
 * Keywords the server suggests for what the user has typed so far.
 */
public interface SearchMatchRepository {
    Observable<List<Artist>> searchMatches(String keyword);
}
