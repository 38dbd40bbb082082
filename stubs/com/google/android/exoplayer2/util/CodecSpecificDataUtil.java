package com.google.android.exoplayer2.util;

import android.util.Pair;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): builds and reads the AAC AudioSpecificConfig.
 */
public final class CodecSpecificDataUtil {
    private static final int[] AUDIO_SPECIFIC_CONFIG_SAMPLING_RATE_TABLE = new int[] {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };
    private static final int[] AUDIO_SPECIFIC_CONFIG_CHANNEL_COUNT_TABLE = new int[] {
            0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1
    };

    private CodecSpecificDataUtil() {
    }

    public static byte[] buildAacAudioSpecificConfig(int audioObjectType, int sampleRateIndex, int channelConfig) {
        byte[] config = new byte[2];
        config[0] = (byte) (((audioObjectType << 3) & 0xF8) | ((sampleRateIndex >> 1) & 0x07));
        config[1] = (byte) (((sampleRateIndex << 7) & 0x80) | ((channelConfig << 3) & 0x78));
        return config;
    }

    /**
     * @return the sample rate and the channel count
     */
    public static Pair<Integer, Integer> parseAacAudioSpecificConfig(byte[] audioSpecificConfig) {
        ParsableBitArray bits = new ParsableBitArray(audioSpecificConfig);
        // This stub always reads the object type as a plain 5 bits and reads no SBR or PS
        // extension, unlike ExoPlayer, which handles both.
        bits.readBits(5);
        int frequencyIndex = bits.readBits(4);
        int sampleRate = frequencyIndex == 0x0F ? bits.readBits(24)
                : AUDIO_SPECIFIC_CONFIG_SAMPLING_RATE_TABLE[frequencyIndex];
        int channelConfiguration = bits.readBits(4);
        return Pair.create(sampleRate, AUDIO_SPECIFIC_CONFIG_CHANNEL_COUNT_TABLE[channelConfiguration]);
    }
}
