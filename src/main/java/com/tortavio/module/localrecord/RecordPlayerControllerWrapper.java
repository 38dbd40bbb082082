/*
 * Wraps a record player controller, passing each call straight through and adding a stopped flag
 * that getState reports.
 */
package com.tortavio.module.localrecord;

import com.tortavio.record.player.RecordPlayerController;

/**
 * The local record player's controller as the lock screen and notification drive it. State: -1
 * stopped, 0 paused, 1 playing.
 */
public class RecordPlayerControllerWrapper {
    private final RecordPlayerController controller;
    /**
     * Set by stop and never cleared, so once stopped, getState keeps returning -1.
     */
    private boolean stopped;

    public RecordPlayerControllerWrapper(RecordPlayerController controller) {
        this.controller = controller;
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    public int getState() {
        // Stopped outranks playing: after stop and then resume, this still yields -1.
        return stopped ? -1 : controller.isPlaying() ? 1 : 0;
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    public void stop() {
        controller.stop();
        stopped = true;
    }

    public void seekToFraction(float fraction) {
        controller.seekToFraction(fraction);
    }
}
