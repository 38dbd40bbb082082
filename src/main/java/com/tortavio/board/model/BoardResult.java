package com.tortavio.board.model;

/**
 * Server reply of BoardAPI.getRankActivityList, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class BoardResult {
}
