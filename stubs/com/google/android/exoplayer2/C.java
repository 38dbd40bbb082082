package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): constants.
 */
public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int DEFAULT_AUDIO_BUFFER_SIZE = 3538944;
    public static final int DEFAULT_VIDEO_BUFFER_SIZE = 13107200;
    public static final int DEFAULT_BUFFER_SEGMENT_SIZE = 65536;

    private C() {
    }
}
