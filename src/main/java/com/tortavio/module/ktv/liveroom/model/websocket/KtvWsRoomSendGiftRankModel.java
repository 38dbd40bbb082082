package com.tortavio.module.ktv.liveroom.model.websocket;

/**
 * Server reply of LiveAPI.getUserSendGiftRank, filled by Gson.
 */
public class KtvWsRoomSendGiftRankModel {
    public static class GiftRank {
    }
}
