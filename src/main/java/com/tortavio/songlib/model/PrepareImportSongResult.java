package com.tortavio.songlib.model;

/**
 * Server reply of SongAPI.prepareImportSong, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class PrepareImportSongResult {
}
