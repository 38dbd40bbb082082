package com.google.android.exoplayer2.upstream.cache;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): drops the least recently used spans beyond a size.
 */
public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public long getMaxBytes() {
        return maxBytes;
    }
}
