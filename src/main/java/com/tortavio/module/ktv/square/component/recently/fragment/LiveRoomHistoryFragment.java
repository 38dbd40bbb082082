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
 * The live rooms the user visited lately (历史访问), as the server keeps them: the request sends no
 * room ids of its own, so the server answers from the session user's record. The whole list
 * comes in one request.
 */
public class LiveRoomHistoryFragment extends BaseListFragment<LiveRoomInfo> {

    private final BaseListPresenter<LiveRoomInfo> presenter = new BaseListPresenter<LiveRoomInfo>() {
        @Override
        protected Subscription loadData(int offset, int pagesize, Subscriber<List<LiveRoomInfo>> subscriber) {
            return API.getInstance().getLiveApi().getMyHistoryRooms("").subscribe(subscriber);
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
