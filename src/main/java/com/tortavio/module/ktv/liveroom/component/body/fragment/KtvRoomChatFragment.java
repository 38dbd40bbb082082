/*
 * Base for the public chat fragments. It finds the room page hosting the chat, first as the parent
 * fragment and otherwise as the KtvActivity's current room. The live room fragment and the room
 * info are derived from that room, and each is null when no room is found. Subclasses supply
 * refreshChatList.
 */
package com.tortavio.module.ktv.liveroom.component.body.fragment;

import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.aroomfragment.BaseKtvRoomFragment;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * 房间公聊的基类：它所在的房间页面和房间信息
 */
public abstract class KtvRoomChatFragment extends BaseRxFragment {

    /**
     * The room fragment this chat sits in (its parent), or the activity's current room.
     */
    public BaseKtvRoomFragment getRoomFragment() {
        if (getParentFragment() instanceof BaseKtvRoomFragment) {
            return (BaseKtvRoomFragment) getParentFragment();
        }
        return getActivity() instanceof KtvActivity ? ((KtvActivity) getActivity()).getCurrentRoomFragment() : null;
    }

    /**
     * Returns null both when no room is found and when the room is some other kind of
     * BaseKtvRoomFragment.
     */
    public KtvLiveRoomFragment getLiveRoomFragment() {
        BaseKtvRoomFragment roomFragment = getRoomFragment();
        return roomFragment instanceof KtvLiveRoomFragment ? (KtvLiveRoomFragment) roomFragment : null;
    }

    public LiveRoomInfo getRoomInfo() {
        BaseKtvRoomFragment roomFragment = getRoomFragment();
        return roomFragment != null ? roomFragment.getLiveRoomData() : null;
    }

    /**
     * Redraws every row.
     */
    public abstract void refreshChatList();
}
