package com.google.android.exoplayer2.decoder;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): decoder counts.
 */
public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedOutputBufferCount;
}
