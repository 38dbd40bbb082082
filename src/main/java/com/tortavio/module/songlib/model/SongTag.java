package com.tortavio.module.songlib.model;

/**
 * Server reply of SongAPI.getSongTagList, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class SongTag {
}
