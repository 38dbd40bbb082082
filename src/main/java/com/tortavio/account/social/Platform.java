package com.tortavio.account.social;

import android.app.Activity;

/**
 * A third-party account platform that can authorize the user; the outcome goes to the action
 * listener.
 */
public abstract class Platform {
    /** The authorization action; its result is an OauthAccessToken. */
    public static final int ACTION_AUTHORIZE = 101;

    protected PlatformActionListener listener;

    public Platform setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the platform's authorization from activity.
     */
    public abstract void authorize(Activity activity);
}
