package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): the decoder query error.
 */
public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }
}
