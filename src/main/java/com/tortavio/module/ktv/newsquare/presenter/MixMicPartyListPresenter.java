/*
 * Loads the multi-mic room list and hands it to the fragment, either replacing or appending to its
 * rows. Both refresh and loadPage issue the same request; the page number only decides whether the
 * result is appended, and errors are reported to the fragment.
 */
package com.tortavio.module.ktv.newsquare.presenter;

import com.tortavio.api.API;
import com.tortavio.module.ktv.newsquare.fragment.MixMicPartyListFragment;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.rx.KTVSubscriber;

import java.util.List;

public class MixMicPartyListPresenter extends BaseFragmentPresenter<MixMicPartyListFragment> {

    private static final String TAG = "MixMicPartyListPresenter";

    public MixMicPartyListPresenter(MixMicPartyListFragment v) {
        super(v);
    }

    public void loadPage(int page) {
        // The page number is not sent to the API; any value other than 0 only makes the result be
        // appended.
        fetchRooms(page);
    }

    public void refresh() {
        fetchRooms(0);
    }

    private void fetchRooms(final int page) {
        // The subscription is registered with the base presenter, and the request takes no
        // arguments.
        addSubscription(API.getInstance().getLiveApi().getMultiMicRoomList()
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The result is cast to a list of rooms without a check.
                        onRoomsLoaded((List<LiveRoomInfo>) o);
                    }

                    public void onRoomsLoaded(List<LiveRoomInfo> rooms) {
                        super.onNext(rooms);
                        // The fragment may be gone when the response arrives, so every callback
                        // checks it first.
                        if (getFragment() != null) {
                            getFragment().showRooms(rooms, page != 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (getFragment() != null) {
                            getFragment().showLoadError();
                        }
                    }

                }));
    }
}
