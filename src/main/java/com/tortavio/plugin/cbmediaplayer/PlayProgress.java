/*
 * Immutable snapshot of duration, position and buffered amount, plus a mutable lastTime, built
 * from a variable argument list or directly from a Player. Missing values default to 0, except
 * duration, which defaults to 1.
 */
package com.tortavio.plugin.cbmediaplayer;

public class PlayProgress {

    private final long duration;
    private final long position;
    private final long buffered;
    private long lastTime;

    /**
     * Arguments are read by position as duration, position, buffered and lastTime, and anything
     * past the fourth is ignored; ofValues(60000L, 1500L) gives 60000, 1500, 0, 0. A null element
     * throws NullPointerException when unboxed.
     */
    public static PlayProgress ofValues(Long... durationBufferTime) {
        if (durationBufferTime.length < 1) {
            return new PlayProgress(1, 0, 0, 0);
        }
        if (durationBufferTime.length < 2) {
            return new PlayProgress(durationBufferTime[0], 0, 0, 0);
        }
        if (durationBufferTime.length < 3) {
            return new PlayProgress(durationBufferTime[0], durationBufferTime[1], 0, 0);
        }
        if (durationBufferTime.length < 4) {
            return new PlayProgress(durationBufferTime[0], durationBufferTime[1], durationBufferTime[2], 0);
        }

        return new PlayProgress(durationBufferTime[0], durationBufferTime[1], durationBufferTime[2], durationBufferTime[3]);

    }

    public static PlayProgress fromPlayer(Contract.Player player) {
        if (player == null) {
            return ofValues(1L);
        }

        // Buffered comes from the percentage: 40% of a 200000 ms track gives 40 * 200000 / 100 =
        // 80000 ms. The cast applies before the multiply, so the product is computed in long.
        // lastTime stays 0.
        return ofValues(
                (long) player.getDuration(),
                (long) player.getCurrentPosition(),
                (long) player.getBufferPercentage() * player.getDuration() / 100
        );
    }

    /**
     * Private, so instances come only from ofValues or fromPlayer.
     */
    private PlayProgress(long duration, long position, long buffered, long lastTime) {
        this.duration = duration;
        this.position = position;
        this.buffered = buffered;
        this.lastTime = lastTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    public long getBuffered() {
        return buffered;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
