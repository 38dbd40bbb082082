package com.tortavio.module.ktv.liveroom.model;

/**
 * Server reply of CommonUserAPI.getExitGuide, LiveAPI.getExitRoomMsg, filled by Gson. No code
 * reads its fields yet, so it declares none.
 */
public class ExitModel {
}
