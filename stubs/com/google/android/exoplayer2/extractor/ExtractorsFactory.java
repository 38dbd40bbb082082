package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): makes the extractors a source tries.
 */
public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
