package com.tortavio.songstudio.recording;

/**
 * Which track of the song the singer hears: the accompaniment or the original vocal. The engine
 * receives the ordinal, so the order of the constants is fixed.
 */
public enum MusicSourceFlag {
    ACCOMPANY,
    ORIGINAL
}
