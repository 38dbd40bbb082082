package com.tortavio.module.giftdialog.model;

/**
 * Server reply of CommonUserAPI.requestWorkRecentLuxuryList, filled by Gson. No code reads its
 * fields yet, so it declares none.
 */
public class GiftScrollMessage {
}
