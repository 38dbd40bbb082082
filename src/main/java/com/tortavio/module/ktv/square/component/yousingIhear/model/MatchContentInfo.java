package com.tortavio.module.ktv.square.component.yousingIhear.model;

/**
 * Server reply of LhKtvApi.getSingForMeQueueStatus, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class MatchContentInfo {
}
