package com.tortavio.songstudio.video.player;

/**
 * Result of applying a video theme; called on a worker thread.
 */
public interface ApplyThemeCallback {

    void applyThemeSuccess(String protocolPath);

    void applyThemeFailed(String protocolPath);
}
