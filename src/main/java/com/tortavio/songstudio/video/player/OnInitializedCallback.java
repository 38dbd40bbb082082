/*
 * Callback that reports the outcome of an initialization as one of three status values.
 */
package com.tortavio.songstudio.video.player;

public interface OnInitializedCallback {
    public enum OnInitialStatus {
        CONNECT_SUCESS,
        CONNECT_FAILED,
        CLINET_CANCEL
    }

    void onInitialized(OnInitialStatus status);

}
