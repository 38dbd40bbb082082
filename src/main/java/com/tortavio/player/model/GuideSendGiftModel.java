package com.tortavio.player.model;

/**
 * Server reply of CommonUserAPI.getGuideSendGiftInfo, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class GuideSendGiftModel {
}
