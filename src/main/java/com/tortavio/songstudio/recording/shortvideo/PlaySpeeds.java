package com.tortavio.songstudio.recording.shortvideo;

/**
 * Playback speeds of the accompaniment; the decoder gets the factor.
 */
public enum PlaySpeeds {
    SLOW(0.5f),
    NORMAL(1.0f),
    FAST(2.0f);

    private final float speed;

    PlaySpeeds(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
