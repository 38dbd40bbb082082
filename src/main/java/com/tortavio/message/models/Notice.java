package com.tortavio.message.models;

/**
 * Server reply of UserAPI.getFunctionCardInfo, UserAPI.getUserNoticeFromVersion3, filled by Gson.
 * No code reads its fields yet, so it declares none.
 */
public class Notice {
}
