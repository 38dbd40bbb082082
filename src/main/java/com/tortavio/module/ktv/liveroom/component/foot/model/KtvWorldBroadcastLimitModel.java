package com.tortavio.module.ktv.liveroom.component.foot.model;

/**
 * Server reply of LiveAPI.checkFullScreenNoticeRole, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class KtvWorldBroadcastLimitModel {
}
