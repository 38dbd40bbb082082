package com.tortavio.controller;

/**
 * 第三方登录授权状态
 */
public class AccessTokenController {
    /** Whether the app was opened by a third-party app to authorise it. */
    private boolean fromThirdApp;

    public void setFromThirdApp(boolean fromThirdApp) {
        this.fromThirdApp = fromThirdApp;
    }
}
