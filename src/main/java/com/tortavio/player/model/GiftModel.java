package com.tortavio.player.model;

/**
 * Server reply of UserAPI.giveGiftAsync, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class GiftModel {
}
