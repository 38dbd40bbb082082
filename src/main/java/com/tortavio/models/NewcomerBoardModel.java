package com.tortavio.models;

/**
 * Server reply of BoardAPI.observeNewcomerRanking, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class NewcomerBoardModel {
}
