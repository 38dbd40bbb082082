package com.tortavio.module.ktv.square.component.recently.fragment;

import android.support.annotation.NonNull;

import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * A list of live rooms whose whole list comes in one request; a tapped row enters its room.
 */
abstract class RoomListFragment extends BaseListFragment<LiveRoomInfo> {

    private final BaseListPresenter<LiveRoomInfo> presenter = createPresenter();

    private final RoomListAdapter adapter = new RoomListAdapter(presenter, getFrom());

    /**
     * The presenter that asks the server for the rooms; called once, while the fragment is made.
     */
    protected abstract BaseListPresenter<LiveRoomInfo> createPresenter();

    /**
     * Where the rooms entered from this list say they came from.
     */
    protected abstract String getFrom();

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
