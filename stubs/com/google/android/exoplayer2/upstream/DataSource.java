package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a source of bytes.
 */
public interface DataSource {
    interface Factory {
    }
}
