package com.tortavio.songstudio.player.accompany;

import com.tortavio.songstudio.recording.shortvideo.PlaySpeeds;

/**
 * Where a recording starts inside the song: the position in ms, the delay in ms the player may
 * start ahead of it, and the speed. A null speed means normal speed.
 */
public class StartOffsetParams {

    private final PlaySpeeds playSpeed;
    private final long startPositionMills;
    private final long startDelayMills;

    public StartOffsetParams(PlaySpeeds playSpeed, long startPositionMills, long startDelayMills) {
        this.playSpeed = playSpeed;
        this.startPositionMills = startPositionMills;
        this.startDelayMills = startDelayMills;
    }

    public PlaySpeeds getPlaySpeed() {
        return playSpeed;
    }

    public long getStartPositionMills() {
        return startPositionMills;
    }

    public long getStartDelayMills() {
        return startDelayMills;
    }
}
