package com.tortavio.module.ktv.liveroom.model;

/**
 * Server reply of LiveAPI.getRewardGift, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class KtvRewardTasksModel {
}
