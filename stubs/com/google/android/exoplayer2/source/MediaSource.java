package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a source of media.
 */
public interface MediaSource {
}
