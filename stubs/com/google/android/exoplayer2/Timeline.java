package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): the timeline of the played media.
 */
public abstract class Timeline {
}
