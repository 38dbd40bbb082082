package com.google.android.exoplayer2.extractor.ts;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): the track ids of a transport stream's readers.
 */
public interface TsPayloadReader {

    final class TrackIdGenerator {
        private final int firstTrackId;
        private final int trackIdIncrement;
        private int trackId = Integer.MIN_VALUE;

        public TrackIdGenerator(int firstTrackId, int trackIdIncrement) {
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
        }

        public int getTrackId() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called first");
            }
            return trackId;
        }

        public String getFormatId() {
            return String.valueOf(getTrackId());
        }
    }
}
