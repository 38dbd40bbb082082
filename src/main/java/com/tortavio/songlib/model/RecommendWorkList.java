package com.tortavio.songlib.model;

/**
 * Server reply of SongAPI.getDuetWorkFriends, SongAPI.getDuetWorkHistoryHot,
 * SongAPI.getDuetWorkTodayHot, filled by Gson. No code reads its fields yet, so it declares none.
 */
public class RecommendWorkList {
}
