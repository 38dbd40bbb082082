package com.tortavio.models;

/**
 * Server reply of SongAPI.getLocalMusicPlayTips, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class LocalMusicPlayTips {
}
