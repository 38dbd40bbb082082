package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a media cache.
 */
public interface Cache {
    File getCacheDir();
}
