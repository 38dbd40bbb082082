package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): receives one track's format, sample bytes and sample times.
 */
public interface TrackOutput {
    void format(Format format);

    void sampleData(ParsableByteArray data, int length);

    void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}
