package com.tortavio.module.searchbar.record.entity;

/**
 * Server reply of SongAPI.getSearchHotWords, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class SearchHotWordInfo {
}
