package com.tortavio.message.models;

/**
 * Server reply of CommonUserAPI.getReportMenu, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class CommonReportMenu {
}
