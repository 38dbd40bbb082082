package com.tortavio.account.social.share;

import android.app.Activity;
import android.os.Bundle;

import com.tortavio.account.social.util.ShareRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One share target (QQ, QZone, WeChat...). The share's bundle starts as a copy of the pending
 * ShareRequest extras; share() reports and sends it, dispatch() only sends it to the platform.
 */
public abstract class AbstractShare {
    protected Activity activity;
    /** What is shared: title, summary, targetUrl, imageUrl, imageLocalUrl... */
    protected Bundle params;
    /** Extra values of the share event. */
    protected Map<String, String> stats = new HashMap<>();
    /** Name of the share event; the caller's title when given. */
    protected String eventName = "分享";
    protected int iconRes;
    protected String platformName;

    public AbstractShare(Activity activity) {
        this.activity = activity;
        this.params = createParams();
    }

    public AbstractShare(Activity activity, String apiTitle) {
        this(activity);
        if (apiTitle != null) {
            eventName = apiTitle;
        }
    }

    /**
     * A copy of the pending share's extras, so a platform's changes stay out of the next share.
     */
    protected Bundle createParams() {
        return new Bundle(ShareRequest.extras);
    }

    public abstract void setIcon(int iconId);

    /** Reports the share and sends it. */
    public abstract void share();

    /** Sends the share to the platform. */
    public abstract void dispatch();
}
