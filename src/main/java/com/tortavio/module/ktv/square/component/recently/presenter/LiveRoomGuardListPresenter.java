/*
 * Loads the guard room list in one request and can start or stop RTMP preloading for the loaded
 * rooms.
 */
package com.tortavio.module.ktv.square.component.recently.presenter;

import com.tortavio.api.API;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.module.ktv.square.jobservice.RTMPLoadManager;

import rx.Subscriber;
import rx.Subscription;

public class LiveRoomGuardListPresenter extends BaseListPresenter {

    @Override
    protected Subscription loadData(int start, int count, Subscriber subscriber) {
        // start and count are ignored; each load requests the whole list.
        return API.getInstance().getLiveApi().getGuardRoomList().subscribe(subscriber);
    }

    public void startRtmpLoad(long delay) {
        // Preloads streams for the items loaded so far, after the given delay.
        RTMPLoadManager.getInstance().startLoad(getItems(), delay);
    }

    public void stopRtmpLoad() {
        RTMPLoadManager.getInstance().stopLoad();
    }

    @Override
    public boolean isAtEnd() {
        // Always reports the end, so the list asks for no further pages.
        return true;
    }
}
