package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): picks the tracks the renderers play.
 */
public abstract class TrackSelector {
}
