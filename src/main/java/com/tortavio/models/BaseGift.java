package com.tortavio.models;

/**
 * Server reply of CommonUserAPI.getFreeHandGifts, CommonUserAPI.getVipGifts, filled by Gson. No
 * code reads its fields yet, so it declares none.
 */
public class BaseGift<T> {
}
