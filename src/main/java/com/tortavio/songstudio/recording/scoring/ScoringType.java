package com.tortavio.songstudio.recording.scoring;

/**
 * What the score processor measures: the sung pitch (songs with a pitch line) or only the loudness.
 */
public enum ScoringType {
    PITCH,
    VOLUME
}
