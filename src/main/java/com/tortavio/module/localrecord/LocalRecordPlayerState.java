/*
 * Reports a local recording's state to the player framework. The start and end positions given at
 * construction are fixed, while the playing flag and state code are read live from the controller
 * wrapper. It always reports a non-system player.
 */
package com.tortavio.module.localrecord;

import com.tortavio.plugin.cbmediaplayer.PlayerState;

public class LocalRecordPlayerState extends PlayerState {
    RecordPlayerControllerWrapper controller;
    private final long startPosition;
    private final long endPosition;

    public LocalRecordPlayerState(RecordPlayerControllerWrapper controller, long startPosition, long endPosition) {
        super(null);
        this.controller = controller;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public long getDuration() {
        // Returns the end position itself, not end minus start.
        return endPosition;
    }

    @Override
    public long getPosition() {
        // Always the start position given at construction, so it does not move during playback.
        return startPosition;
    }

    @Override
    public boolean isPlaying() {
        // With no controller this reports not playing.
        return controller != null && controller.isPlaying();
    }

    @Override
    public int getPlayerState() {
        // player state codes: 1 when there is no usable controller state, 3 otherwise
        if (controller != null) {
            // A controller state of -1 maps to 1; any other value maps to 3.
            return controller.getState() == -1 ? 1 : 3;
        }
        return 1;
    }

    @Override
    public boolean isSystemPlayer() {
        return false;
    }

}
