package com.tortavio.account.social;

/**
 * Hears how a platform action (e.g. ACTION_AUTHORIZE) went.
 */
public interface PlatformActionListener {
    void onActionStart(Platform platform, int action);

    /**
     * @param res the action's result, e.g. an OauthAccessToken for an authorization
     */
    void onActionComplete(Platform platform, int action, Object res);

    void onActionError(Platform platform, int action, Throwable throwable);

    void onActionCancel(Platform platform, int action);
}
