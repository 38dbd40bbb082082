/*
 * Writes each sample as two little-endian bytes; in WAV mode a 44-byte header goes first with zero
 * sizes, which close() patches: 2000 data bytes give 2036 at offset 4 and 2000 at 40.
 */
package com.tortavio.songstudio.engine;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in part of the native songstudio engine (which can't be had): writes 16-bit PCM samples
 * into a WAV file, or with no header into a raw PCM file, and fixes the WAV sizes on close.
 */
public class WavWriter {

    private final RandomAccessFile file;
    private final boolean wav;
    private byte[] bytes = new byte[0];
    private long dataBytes = 0;

    public WavWriter(String path, int sampleRate, int channels, boolean wav) throws IOException {
        this.file = new RandomAccessFile(path, "rw");
        this.wav = wav;
        file.setLength(0);
        if (wav) {
            byte[] h = new byte[44];
            put(h, 0, "RIFF");
            put(h, 8, "WAVE");
            put(h, 12, "fmt ");
            le32(h, 16, 16);
            le16(h, 20, 1);
            le16(h, 22, channels);
            le32(h, 24, sampleRate);
            le32(h, 28, sampleRate * channels * 2);
            le16(h, 32, channels * 2);
            le16(h, 34, 16);
            put(h, 36, "data");
            file.write(h);
        }
    }

    public synchronized void write(short[] samples, int offset, int count) throws IOException {
        if (bytes.length < count * 2) {
            bytes = new byte[count * 2];
        }
        for (int i = 0; i < count; i++) {
            le16(bytes, i * 2, samples[offset + i]);
        }
        file.write(bytes, 0, count * 2);
        dataBytes += count * 2L;
    }

    public synchronized void close() throws IOException {
        if (wav) {
            byte[] b = new byte[4];
            le32(b, 0, (int) (36 + dataBytes));
            file.seek(4);
            file.write(b);
            le32(b, 0, (int) dataBytes);
            file.seek(40);
            file.write(b);
        }
        file.close();
    }

    private static void put(byte[] b, int i, String s) {
        for (int k = 0; k < 4; k++) {
            b[i + k] = (byte) s.charAt(k);
        }
    }

    private static void le16(byte[] b, int i, int v) {
        b[i] = (byte) v;
        b[i + 1] = (byte) (v >> 8);
    }

    private static void le32(byte[] b, int i, int v) {
        le16(b, i, v);
        le16(b, i + 2, v >> 16);
    }
}
