package com.tortavio.module.ktv.square.component.recently.fragment;

import com.tortavio.api.API;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * The live rooms the user guards (守护房间).
 */
public class LiveRoomGuardListFragment extends RoomListFragment {
    @Override
    protected Subscription loadRooms(Subscriber<List<LiveRoomInfo>> subscriber) {
        return API.getInstance().getLiveApi().getGuardRoomList().subscribe(subscriber);
    }
}
