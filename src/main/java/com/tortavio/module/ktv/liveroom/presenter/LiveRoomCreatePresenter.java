/*
 * Asks the live API to create a room of a given type and passes the resulting integer code to the
 * create-room activity. Each request's subscription goes into one composite, so release cancels
 * all pending requests at once.
 */
package com.tortavio.module.ktv.liveroom.presenter;

import com.tortavio.api.API;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.module.ktv.liveroom.activity.KtvLiveRoomCreateActivity;
import com.rx.KTVSubscriber;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LiveRoomCreatePresenter {
    private KtvLiveRoomCreateActivity activity;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void setActivity(KtvLiveRoomCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * setActivity must be called before a result arrives, because onNext calls the activity
     * directly.
     */
    public void createRoom(String roomType) {
        Subscription subscription = API.getInstance().getLiveApi().createRoom(roomType)
                .subscribe(new KTVSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer code) {
                        KTVLog.debug("dd-----onNext--thread name:" + Thread.currentThread().getName());
                        activity.onCreateRoomResult(code);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * An RxJava composite that has been unsubscribed cancels anything added to it later, so a
     * createRoom call after release gets no result.
     */
    public void release() {
        subscriptions.unsubscribe();
    }

}
