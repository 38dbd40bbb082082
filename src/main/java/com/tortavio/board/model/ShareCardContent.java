package com.tortavio.board.model;

/**
 * Server reply of CommonUserAPI.getOfficialEvaluate, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class ShareCardContent {
}
