package com.tortavio.module.ktv.liveroom.aroomfragment;

import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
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

    public LiveRoomController getRoomController() {
        return LiveRoomController.getInstance();
    }

    /**
     * Whether a panel (the gift panel) covers the room; a room without one shows none.
     */
    public boolean isPanelShowing() {
        return false;
    }

    public void hidePanel() {
    }

    public boolean isManager(String userId) {
        return getRoomController().isManager(userId);
    }

    /**
     * The user's role in the room as shown on a user card ("" for none).
     */
    public String getUserIdentity(String userId) {
        return "";
    }

    /**
     * Opens the gift panel on the gift giftId (a number); position -1 when it is not known. A room
     * without a gift panel ignores it.
     */
    public void selectGift(int position, String giftId) {
    }

    /**
     * 抱目标用户（LiveRoomController.setTargetUser）上麦
     */
    public void pullOnMic() {
        pullMic("pullonmic");
    }

    /**
     * 把目标用户抱下麦
     */
    public void pullDownMic() {
        pullMic("pulldownmic");
    }

    private void pullMic(String type) {
        if (liveRoomData != null) {
            KtvWSMessageController.getInstance().pullMic(type, liveRoomData.getRoomId(),
                    getRoomController().getTargetUserId(), getRoomController().getTargetUserName());
        }
    }
}
