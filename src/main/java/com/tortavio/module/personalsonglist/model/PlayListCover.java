package com.tortavio.module.personalsonglist.model;

/**
 * Server reply of BoardAPI.observeDefaultPlaylistCovers, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class PlayListCover {
}
