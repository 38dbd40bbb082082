package com.tortavio.module.ktv.square.component.yousingIhear.model;

/**
 * Server reply of LhKtvApi.getSingForMeMatchInfo, LiveAPI.getSingForMeMatchInfo, filled by Gson.
 * No code reads its fields yet, so it declares none.
 */
public class MatchInfo {
}
