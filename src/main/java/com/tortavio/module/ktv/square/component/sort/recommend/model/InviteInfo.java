package com.tortavio.module.ktv.square.component.sort.recommend.model;

/**
 * Server reply of LiveAPI.sendInvitation, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class InviteInfo {
}
