/*
 * Fetches the KTV tab's data through LhKtvApi and hands each answer to the fragment. loadIndex
 * starts six independent requests, each with its own subscriber, so the sections fill in whatever
 * order the answers come. loadRooms fetches one channel and passes the requested channel id along
 * with the reply, so the fragment can drop stale lists. Every request is registered through
 * addSubscription, and every callback checks that the fragment is present before calling it.
 */
package com.tortavio.module.ktv.newsquare.ktvtab;

import com.ixmerix.api.LhKtvApi;
import com.rx.KTVSubscriber;
import com.tortavio.module.ktv.liveroom.model.MyLiveRoom;
import com.tortavio.module.ktv.newsquare.model.KtvTabChannelModel;
import com.tortavio.module.ktv.square.component.sort.KTVLiveHeaderBarInfo;
import com.tortavio.module.ktv.square.model.KtvFindPeopleModel;
import com.tortavio.module.ktv.square.model.LiveBanner;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the KTV tab's sections through the LhKtvApi index calls and hands each to the view.
 */
public class KtvTabPresenter extends BaseFragmentPresenter<KtvTabFragment> {

    /**
     * A single api object per presenter, reached through api().
     */
    private final LhKtvApi api = new LhKtvApi();

    public KtvTabPresenter(KtvTabFragment fragment) {
        super(fragment);
    }

    /**
     * The fragment seen through its contract interface; the null checks on it guard every
     * callback.
     */
    private KtvTabContact.IView view() {
        return getFragment();
    }

    private LhKtvApi api() {
        return api;
    }

    /**
     * Loads every index section: channels, banners, activity tips, header info, find-people and
     * the user's own room.
     */
    public void loadIndex() {
        addSubscription(api().getIndexPageTagList().subscribe(new KTVSubscriber<KtvTabChannelModel>() {
            @Override
            public void onNext(KtvTabChannelModel channels) {
                // A null answer is skipped. The 0 is the list-position argument, which the
                // fragment does not use.
                if (channels != null && view() != null) {
                    view().showTabChannel(channels, 0);
                }
            }
        }));
        addSubscription(api().getRoomBanners().subscribe(new KTVSubscriber<List<LiveBanner>>() {
            @Override
            public void onNext(List<LiveBanner> banners) {
                if (banners != null && view() != null) {
                    view().showBanners(banners);
                }
            }
        }));
        addSubscription(api().getRecentActivityTips().subscribe(new KTVSubscriber<KTVLiveHeaderBarInfo.ActivityInfo>() {
            @Override
            public void onNext(KTVLiveHeaderBarInfo.ActivityInfo info) {
                if (info != null && view() != null) {
                    view().showActivityInfo(info);
                }
            }
        }));
        addSubscription(api().getIndexOtherInfo().subscribe(new KTVSubscriber<KTVLiveHeaderBarInfo>() {
            @Override
            public void onNext(KTVLiveHeaderBarInfo info) {
                if (info != null && view() != null) {
                    view().showHeaderBarInfo(info);
                }
            }
        }));
        addSubscription(api().getPagingFindPeopleList().subscribe(new KTVSubscriber<List<KtvFindPeopleModel>>() {
            @Override
            public void onNext(List<KtvFindPeopleModel> people) {
                if (people != null && view() != null) {
                    view().showFindPeople(people);
                }
            }
        }));
        addSubscription(api().getMyLiveRoom().subscribe(new KTVSubscriber<MyLiveRoom>() {
            @Override
            public void onNext(MyLiveRoom room) {
                // Unlike the other sections, a null answer is passed on, so the fragment can hide
                // the my-room view.
                if (view() != null) {
                    view().showMyLiveRoom(room);
                }
            }
        }));
    }

    /**
     * Loads the rooms of one channel.
     */
    public void loadRooms(final String channelId) {
        // The TypeToken carries the generic List type the list is parsed into; the third argument
        // is an empty string.
        addSubscription(api().getRoomList(new TypeToken<List<LiveRoomInfo>>() {
        }, channelId, "").subscribe(new KTVSubscriber<List<LiveRoomInfo>>() {
            @Override
            public void onNext(List<LiveRoomInfo> rooms) {
                if (getFragment() != null) {
                    // channelId is taken from this call, not read back from the fragment, so
                    // showRooms can tell whether the user has since switched.
                    getFragment().showRooms(channelId, rooms);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first, then a message is shown; the
                // room list already shown stays as it was.
                super.onError(e);
                if (view() != null) {
                    view().showMessage("房间列表加载失败");
                }
            }
        }));
    }
}
