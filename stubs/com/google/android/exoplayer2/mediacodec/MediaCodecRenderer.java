package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): the codec renderer's decoder start error.
 */
public abstract class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, Throwable cause, boolean secureDecoderRequired,
                                              String decoderName) {
            super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
