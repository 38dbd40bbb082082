package com.tortavio.module.ktv.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * 进入直播间：以 ACTION_ENTER_ROOM 打开房间页面，房间信息和来源放在 Intent 中
 */
public class LiveRoomEntry {
    public static final String ACTION_ENTER_ROOM = "com.tortavio.action.ENTER_LIVE_ROOM";
    public static final String EXTRA_ROOM_INFO = "roominfo";
    public static final String EXTRA_ROOM_ID = "roomid";

    /**
     * @param fromFloat   true when entering from the floating mini room
     * @param sourceEvent the stats event that led here
     */
    public static void enterRoom(Context context, LiveRoomInfo room, String from, boolean fromFloat,
                                 String sourceEvent) {
        Intent intent = new Intent(ACTION_ENTER_ROOM)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_ROOM_INFO, room)
                .putExtra(EXTRA_ROOM_ID, room.getRoomId())
                .putExtra("from", from)
                .putExtra("from_float", fromFloat)
                .putExtra("source_event", sourceEvent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Enters the room of this id once its info is looked up (ActivityUtil.openLiveRoom).
     */
    public static void enterRoom(Context context, String roomId, String from) {
        ActivityUtil.openLiveRoom(context, roomId, from, "");
    }
}
