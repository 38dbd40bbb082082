package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): reads one elementary stream of a transport stream.
 */
public interface ElementaryStreamReader {
    void seek();

    void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator);

    void packetStarted(long pesTimeUs, boolean dataAlignmentIndicator);

    void consume(ParsableByteArray data);

    void packetFinished();
}
