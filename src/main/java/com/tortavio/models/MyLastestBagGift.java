package com.tortavio.models;

/**
 * Server reply of LiveAPI.getLastestExpireGift, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class MyLastestBagGift {
}
