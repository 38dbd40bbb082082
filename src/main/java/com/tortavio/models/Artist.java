package com.tortavio.models;

/**
 * Server reply of SongAPI.searchSongSuggestions, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class Artist {
}
