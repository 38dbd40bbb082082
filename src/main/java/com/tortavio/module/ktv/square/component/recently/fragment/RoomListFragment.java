package com.tortavio.module.ktv.square.component.recently.fragment;

import android.support.annotation.NonNull;

import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * A list of live rooms whose whole list comes in one request.
 */
abstract class RoomListFragment extends BaseListFragment<LiveRoomInfo> {

    private final BaseListPresenter<LiveRoomInfo> presenter = new BaseListPresenter<LiveRoomInfo>() {
        @Override
        protected Subscription loadData(int offset, int pagesize, Subscriber<List<LiveRoomInfo>> subscriber) {
            return loadRooms(subscriber);
        }

        @Override
        protected boolean checkHasMore(int offset, int pageSize, List<LiveRoomInfo> items) {
            return false;
        }
    };

    private final RoomListAdapter adapter = new RoomListAdapter(presenter);

    /**
     * Asks the server for the rooms, answered to subscriber.
     */
    protected abstract Subscription loadRooms(Subscriber<List<LiveRoomInfo>> subscriber);

    @NonNull
    @Override
    protected ListContract.Presenter<LiveRoomInfo> getPresenter() {
        return presenter;
    }

    @Override
    protected BaseRecyclerAdapter<LiveRoomInfo> getAdapter() {
        return adapter;
    }
}
