package com.tortavio.plugin.cbmediaplayer;

import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.models.UserWork;

import rx.functions.Action1;

/**
 * Builds the play list item of a work and hands it on, unless cancelled first.
 */
public class UserWorkInterceptor {
    private final String tag;
    private volatile boolean cancelled;

    public UserWorkInterceptor(String tag) {
        this.tag = tag;
    }

    public void intercept(UserWork work, Action1<PlayListItem> onLoaded) {
        if (cancelled || work == null) {
            KTVLog.d(tag, "intercept dropped");
            return;
        }
        onLoaded.call(PlayListItemUtil.fromUserWork(work));
    }

    public void cancel() {
        cancelled = true;
    }
}
