/*
 * Gives a live room a fixed player state. It always reports playing, a non-system player and
 * player state 3. getDuration and getPosition hand back the two longs given to the constructor.
 */
package com.tortavio.module.lockscreenplayer.liveroom;

import com.tortavio.plugin.cbmediaplayer.PlayerState;

class LiveRoomPlayerState extends PlayerState {

    private final long startTime;
    private final long endTime;

    public LiveRoomPlayerState(long startTime, long endTime) {
        // The superclass receives null. Every value this class reports comes from its own fields
        // or constants.
        super(null);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public long getDuration() {
        return startTime;
    }

    @Override
    public long getPosition() {
        return endTime;
    }

    @Override
    public boolean isSystemPlayer() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public int getPlayerState() {
        return 3;
    }

}
