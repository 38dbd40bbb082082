package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a renderer's track type.
 */
public interface Renderer {
    int getTrackType();
}
