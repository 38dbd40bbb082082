package com.tortavio.module.board.entity;

/**
 * Server reply of BoardAPI.observeNearbyRankCards, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class BoardActivityEntranceInfo {
}
