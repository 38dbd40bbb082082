package com.tortavio.me.model;

/**
 * Server reply of CommonUserAPI.getWelfareAndMore, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class WelfareAndMoreData {
}
