package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): hands out the track outputs of an extractor.
 */
public interface ExtractorOutput {
    TrackOutput track(int id, int type);
}
