package com.tortavio.module.songlib.model;

/**
 * Server reply of SongAPI.getSongTagCatas, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class SongCategoryBean {
}
