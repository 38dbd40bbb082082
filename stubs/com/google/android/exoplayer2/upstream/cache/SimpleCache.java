package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a cache in one folder.
 */
public final class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }

    @Override
    public File getCacheDir() {
        return cacheDir;
    }
}
