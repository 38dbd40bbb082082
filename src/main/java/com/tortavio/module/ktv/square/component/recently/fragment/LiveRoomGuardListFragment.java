/*
 * Lists the rooms of the guard-room presenter and asks that presenter to start its stream preload,
 * after RTMP_LOAD_DELAY, each time the list view reports new data. Leaving the fragment asks it to
 * stop. The presenter and the "guardroom" source come from the RoomListFragment hooks, which run
 * while the fragment is being constructed.
 */
package com.tortavio.module.ktv.square.component.recently.fragment;

import android.view.View;

import com.cjj.loadmore.RecyclerViewWithFooter;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.common.list.BaseListView;
import com.tortavio.common.list.ListContract;
import com.tortavio.module.ktv.square.component.recently.presenter.LiveRoomGuardListPresenter;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.widget.pulltorefresh.CbRefreshLayout;

/**
 * The live rooms the user guards (守护房间); once they have come their streams are preloaded, until
 * the page goes.
 */
public class LiveRoomGuardListFragment extends RoomListFragment {
    /**
     * Delay (ms) before the streams of the rooms shown are preloaded.
     */
    private static final long RTMP_LOAD_DELAY = 1000;

    /**
     * Also used for the casts below: they hold because this always returns a
     * LiveRoomGuardListPresenter.
     */
    @Override
    protected BaseListPresenter<LiveRoomInfo> createPresenter() {
        return new LiveRoomGuardListPresenter();
    }

    @Override
    protected String getFrom() {
        // Given to RoomListAdapter at construction, it becomes the source of every room entered
        // from these rows, and with "_list" added, their second source.
        return "guardroom";
    }

    @Override
    protected ListContract.View createListView(CbRefreshLayout refreshLayout, RecyclerViewWithFooter recyclerView,
                                               View loading) {
        // The list view is built here so that its data-change hook can start the preload. The base
        // handling runs first, then the presenter is asked.
        return new BaseListView<LiveRoomInfo>(refreshLayout, recyclerView, loading, getAdapter(), getPresenter()) {
            @Override
            public void onDataChanged(boolean atEnd) {
                super.onDataChanged(atEnd);
                ((LiveRoomGuardListPresenter) getPresenter()).startRtmpLoad(RTMP_LOAD_DELAY);
            }
        };
    }

    @Override
    public void onDestroy() {
        ((LiveRoomGuardListPresenter) getPresenter()).stopRtmpLoad();
        // The preload is stopped before the base teardown runs.
        super.onDestroy();
    }
}
