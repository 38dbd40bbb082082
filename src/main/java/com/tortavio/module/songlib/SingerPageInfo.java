package com.tortavio.module.songlib;

/**
 * Server reply of SongAPI.getArtistPageInfo, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class SingerPageInfo {
}
