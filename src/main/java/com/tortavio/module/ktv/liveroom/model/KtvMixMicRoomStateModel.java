package com.tortavio.module.ktv.liveroom.model;

/**
 * Plain data model filled by Gson from the server's keys. No code reads its fields yet, so it
 * declares none.
 */
public class KtvMixMicRoomStateModel {
}
