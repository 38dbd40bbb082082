/*
 * Callbacks for a web socket opening, and for it closing with a code and reason.
 */
package com.tortavio.module.ktv.liveroom.component.websocket;

public interface IWebSocketStateListener {
    void onOpen();

    void onClosed(int code, String reason);
}
