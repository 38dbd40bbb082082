package com.tortavio.me.model;

/**
 * Server reply of CommonUserAPI.getOneYuanAd, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class OneYuanAdModel {
}
