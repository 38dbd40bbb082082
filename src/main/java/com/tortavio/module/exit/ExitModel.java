package com.tortavio.module.exit;

/**
 * Server reply of CommonUserAPI.getExitGuide, LiveAPI.getExitRoomMsg, filled by Gson. No code
 * reads its fields yet, so it declares none.
 */
public class ExitModel {
}
