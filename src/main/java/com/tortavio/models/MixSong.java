package com.tortavio.models;

/**
 * Server reply of SongAPI.getKaraokeList, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class MixSong {
}
