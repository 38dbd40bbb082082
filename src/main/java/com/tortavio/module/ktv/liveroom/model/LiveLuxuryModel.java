package com.tortavio.module.ktv.liveroom.model;

/**
 * Server reply of CommonUserAPI.getLiveRoomLuxuryList, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class LiveLuxuryModel {
}
