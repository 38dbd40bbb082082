package com.tortavio.module.ordersong.tab;

/**
 * Server reply of SongAPI.getDuetRecommendSong, SongAPI.getDuetWithStars, SongAPI.getLatestMusic,
 * filled by Gson. No code reads its fields yet, so it declares none.
 */
public class SongListModel {
}
