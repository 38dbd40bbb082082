package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a container reader.
 */
public interface Extractor {
}
