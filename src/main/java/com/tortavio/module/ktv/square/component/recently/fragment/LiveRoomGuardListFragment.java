package com.tortavio.module.ktv.square.component.recently.fragment;

import android.support.annotation.NonNull;

import com.tortavio.api.API;
import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * The live rooms the user guards (守护房间). The whole list comes in one request.
 */
public class LiveRoomGuardListFragment extends BaseListFragment<LiveRoomInfo> {

    private final BaseListPresenter<LiveRoomInfo> presenter = new BaseListPresenter<LiveRoomInfo>() {
        @Override
        protected Subscription loadData(int offset, int pagesize, Subscriber<List<LiveRoomInfo>> subscriber) {
            return API.getInstance().getLiveApi().getGuardRoomList().subscribe(subscriber);
        }

        @Override
        protected boolean checkHasMore(int offset, int pageSize, List<LiveRoomInfo> items) {
            return false;
        }
    };

    private final RoomListAdapter adapter = new RoomListAdapter(presenter);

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
