package com.tortavio.module.ktv.square.component.recently.fragment;

import com.tortavio.api.API;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * The live rooms the user visited lately (历史访问), as the server keeps them: the request sends no
 * room ids of its own, so the server answers from the session user's record.
 */
public class LiveRoomHistoryFragment extends RoomListFragment {
    @Override
    protected Subscription loadRooms(Subscriber<List<LiveRoomInfo>> subscriber) {
        return API.getInstance().getLiveApi().getMyHistoryRooms("").subscribe(subscriber);
    }
}
