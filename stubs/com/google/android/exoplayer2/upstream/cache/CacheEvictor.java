package com.google.android.exoplayer2.upstream.cache;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): decides what a cache drops.
 */
public interface CacheEvictor {
    long getMaxBytes();
}
