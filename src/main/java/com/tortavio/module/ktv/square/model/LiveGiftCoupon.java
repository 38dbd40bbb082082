package com.tortavio.module.ktv.square.model;

/**
 * Server reply of LiveAPI.getCouponList, filled by Gson.
 */
public class LiveGiftCoupon {
    public static class CouponList {
    }
}
