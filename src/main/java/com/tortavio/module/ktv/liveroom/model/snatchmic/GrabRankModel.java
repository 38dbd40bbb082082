package com.tortavio.module.ktv.liveroom.model.snatchmic;

/**
 * Server reply of KtvSnatchMicAPI.getGrabRankList, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class GrabRankModel {
}
