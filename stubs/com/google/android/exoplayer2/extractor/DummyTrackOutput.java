package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a track output that drops what it gets.
 */
public final class DummyTrackOutput implements TrackOutput {
    @Override
    public void format(Format format) {
    }

    @Override
    public void sampleData(ParsableByteArray data, int length) {
        data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
    }
}
