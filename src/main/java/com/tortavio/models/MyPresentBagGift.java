package com.tortavio.models;

/**
 * Server reply of LiveAPI.getRoomBagGifts, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class MyPresentBagGift {
}
