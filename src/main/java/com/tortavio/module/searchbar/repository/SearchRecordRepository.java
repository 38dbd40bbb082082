/*
 * Declares storage for search keywords, with loading as an Observable list, adding, removing or
 * clearing entries, and fetching hot words.
 */
package com.tortavio.module.searchbar.repository;

import com.tortavio.models.SearchHotWord;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface SearchRecordRepository {
    Observable<List<String>> loadRecords();

    void addRecord(String words);

    void clearRecords();

    void removeRecord(String words);

    Observable<ArrayList<SearchHotWord>> fetchHotWords();
}
