package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): the track groups of a source.
 */
public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
}
