package com.tortavio.module.ktv.liveroom.utils;

import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.square.controller.LiveRoomController;

/**
 * 公聊消息里用户名的文字，以及发送者在房间里的角色
 */
public class LiveMessageHelper {

    public static final int ROLE_NONE = 0;
    public static final int ROLE_OWNER = 2;
    public static final int ROLE_VICE_OWNER = 4;
    public static final int ROLE_ADMIN = 5;

    /**
     * The sender's nickname ("" when the message has none).
     */
    public static CharSequence getSenderNameText(LiveMessage message, float textSize) {
        return message.getSenderName() != null ? message.getSenderName() : "";
    }

    /**
     * The nickname of the user the message is addressed to ("" for none).
     */
    public static CharSequence getTargetNameText(LiveMessage message, float textSize) {
        return message.getTargetName() != null ? message.getTargetName() : "";
    }

    /**
     * The sender's nickname followed by "：", as gift and broadcast rows show it.
     */
    public static CharSequence buildNameText(LiveMessage message, float textSize) {
        return getSenderNameText(message, textSize) + "：";
    }

    /**
     * The user's role in the current room: owner, vice owner, admin, or ROLE_NONE.
     */
    public static int getUserRole(String userId) {
        LiveRoomController controller = LiveRoomController.getInstance();
        if (controller.isRoomOwner(userId)) {
            return ROLE_OWNER;
        } else if (controller.isRoomManager(userId)) {
            return ROLE_VICE_OWNER;
        } else if (controller.isRoomAdmin(userId)) {
            return ROLE_ADMIN;
        }
        return ROLE_NONE;
    }
}
