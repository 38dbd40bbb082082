/*
 * Declares the callbacks through which incoming live-room messages reach the public chat: gift,
 * red-packet and world-broadcast events each have their own entry, while plain chat lines and
 * notice messages are added as generic live messages.
 */
package com.tortavio.module.ktv.liveroom.component.body.controller;

import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;

public interface IPublicChatProvider {

    void onGiftMessage(final LiveMessageGift message);

    void onRedPacketMessage(final LiveRedPacketGiftMessage message);

    void onWorldBroadcastMessage(final KtvWsWorldBroadcastMessageModel model);

    void addChatMessage(final LiveMessage message);

    /**
     * 添加公告消息
     */
    void addNoticeMessage(final LiveMessage message);
}
