package com.tortavio.module.ktv.liveroom.aroomfragment;

import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * 直播间页面的基类：房间信息和播放状态
 */
public abstract class BaseKtvRoomFragment extends BaseRxFragment {

    public static final String ARGUMENT_ROOM_INFO = "roominfo";
    public static final String ARGUMENT_ROOM_ID = "roomid";

    protected LiveRoomInfo liveRoomData;

    /**
     * The room as the server gave it, or null before it came.
     */
    public LiveRoomInfo getLiveRoomData() {
        return liveRoomData;
    }

    /**
     * Shows the state of the room's stream (a string resource).
     */
    public abstract void showPlayState(int stateRes);
}
