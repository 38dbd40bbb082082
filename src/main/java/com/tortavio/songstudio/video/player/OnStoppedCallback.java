package com.tortavio.songstudio.video.player;

/**
 * Called on a worker thread once a player has stopped.
 */
public interface OnStoppedCallback {

    void onStopped();
}
