package com.tortavio.module.ktv.square.model;

/**
 * Server reply of LiveAPI.getOnlineRooms, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class LiveRoomOnline {
}
