/*
 * Keeps only some of the library's fields: drmInitData, maxInputSize and selectionFlags are
 * accepted but dropped, whereas the library's Format stores them.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a media format.
 */
public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;
    public final String language;

    private Format(String id, String sampleMimeType, String codecs, int bitrate, int channelCount, int sampleRate,
                   List<byte[]> initializationData, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData == null ? Collections.<byte[]>emptyList() : initializationData;
        this.language = language;
    }

    public static Format createSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                            DrmInitData drmInitData) {
        return new Format(id, sampleMimeType, codecs, bitrate, NO_VALUE, NO_VALUE, null, null);
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                 int maxInputSize, int channelCount, int sampleRate,
                                                 List<byte[]> initializationData, DrmInitData drmInitData,
                                                 int selectionFlags, String language) {
        return new Format(id, sampleMimeType, codecs, bitrate, channelCount, sampleRate, initializationData, language);
    }
}
