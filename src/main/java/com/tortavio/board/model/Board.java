package com.tortavio.board.model;

/**
 * Server reply of LhKtvApi.getRankList, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class Board {
}
