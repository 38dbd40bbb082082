package com.tortavio.module.ktv.liveroom.component.foot.model;

/**
 * Server reply of LiveAPI.getMultiMicEmoticonList, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class KtvEmojiOnMicModel {
}
