package com.tortavio.module.ordersong.entity;

/**
 * Server reply of SongAPI.getSongListInfo, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class RecommendGridItemInfo {
}
