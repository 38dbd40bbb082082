/*
 * Read-only view over a possibly null Player that substitutes fixed defaults when there is none:
 * duration 1, position 0, not playing, state 1.
 */
package com.tortavio.plugin.cbmediaplayer;

import android.support.annotation.Nullable;

import com.tortavio.plugin.cbmediaplayer.system.MediaPlayerImpl;

public class PlayerState {

    private final Contract.Player player;

    public PlayerState(@Nullable Contract.Player player) {
        this.player = player;
    }

    public long getDuration() {
        return player == null ? 1 : player.getDuration();
    }

    public long getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Also false for a null player, since instanceof on null is false.
     */
    public boolean isSystemPlayer() {
        return player instanceof MediaPlayerImpl;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getPlayerState() {
        return player != null ? player.getState() : 1;
    }
}
