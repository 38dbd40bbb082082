package com.tortavio.module.ktv.liveroom.component.websocket;

import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;

/**
 * 直播间消息控制器
 */
public class KtvWSMessageController {
    private static final KtvWSMessageController instance = new KtvWSMessageController();

    private KtvWSMessageController() {
    }

    public static KtvWSMessageController getInstance() {
        return instance;
    }

    /**
     * Shows a room message to the user; an empty message shows nothing.
     */
    public void showMessage(String message) {
        if (message != null && message.length() > 0) {
            SnackbarMaker.showMessage(message);
        }
    }
}
