package com.tortavio.module.ktv.square.component.recently.fragment;

import com.tortavio.api.API;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * The live rooms the user visited lately (历史访问): the ids of the rooms entered, newest first,
 * are sent and the server answers those rooms in that order.
 */
public class LiveRoomHistoryFragment extends RoomListFragment {
    @Override
    protected BaseListPresenter<LiveRoomInfo> createPresenter() {
        return new BaseListPresenter<LiveRoomInfo>() {
            @Override
            protected Subscription loadData(int offset, int pagesize, Subscriber<List<LiveRoomInfo>> subscriber) {
                return API.getInstance().getLiveApi().getMyHistoryRooms(LiveRoomController.getInstance().getHistoryRoomIds())
                        .subscribe(subscriber);
            }

            @Override
            public boolean isAtEnd() {
                // The one request brings the whole list: the list ends there.
                return true;
            }
        };
    }

    @Override
    protected String getFrom() {
        return "historyroom";
    }
}
