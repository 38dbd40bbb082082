package com.tortavio.plugin.cbmediaplayer.playerextentions;

import android.os.SystemClock;

/**
 * The sleep timer of the player: once the set time has passed, isTimeUp answers true until reset.
 */
public class PlayerStopWatch {
    private static final PlayerStopWatch INSTANCE = new PlayerStopWatch();
    private long endTime;

    public static PlayerStopWatch getInstance() {
        return INSTANCE;
    }

    /**
     * Stops playback after durationMs from now.
     */
    public void start(long durationMs) {
        endTime = SystemClock.elapsedRealtime() + durationMs;
    }

    public boolean isTimeUp() {
        return endTime > 0 && SystemClock.elapsedRealtime() >= endTime;
    }

    public void reset() {
        endTime = 0;
    }
}
