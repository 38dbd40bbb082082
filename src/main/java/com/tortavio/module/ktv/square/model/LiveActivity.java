package com.tortavio.module.ktv.square.model;

/**
 * Server reply of CommonUserAPI.requestActivityList, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class LiveActivity {
}
