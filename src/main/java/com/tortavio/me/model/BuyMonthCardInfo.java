package com.tortavio.me.model;

/**
 * Server reply of CommonUserAPI.getMonthCardBuyList, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class BuyMonthCardInfo {
}
