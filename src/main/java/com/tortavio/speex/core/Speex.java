package com.tortavio.speex.core;

/**
 * The Speex voice codec. The real codec is a native library that can't be had; this plain Java
 * stand-in keeps its calls and file layout (an 80-byte header written last, then one frame per
 * encode call) but codes each 16-bit sample as one 8-bit mu-law byte, which keeps a 160-sample
 * frame within the 200 bytes callers reserve.
 */
public class Speex {

    public static final int HEADER_SIZE = 80;
    private static final byte[] MAGIC = {'S', 'p', 'e', 'e', 'x', ' ', ' ', ' '};
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private int sampleRate = 16000;
    private int frameSize = 0;
    private int frameCount = 0;

    public void init() {
        init(16000);
    }

    public void init(int sampleRate) {
        this.sampleRate = sampleRate;
        this.frameSize = 0;
        this.frameCount = 0;
    }

    /**
     * Codes all samples into out; returns the bytes written.
     */
    public int encode(short[] samples, byte[] out) {
        int n = Math.min(samples.length, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = linearToMuLaw(samples[i]);
        }
        frameSize = Math.max(frameSize, n);
        frameCount++;
        return n;
    }

    /**
     * Decodes length bytes into out; returns the samples written.
     */
    public int decode(byte[] data, int length, short[] out) {
        int n = Math.min(length, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = muLawToLinear(data[i]);
        }
        return n;
    }

    /**
     * Fills header (at least 80 bytes) with the stream header: magic, sample rate, frame size and
     * frame count as little-endian ints; returns its length.
     */
    public int close(byte[] header) {
        java.util.Arrays.fill(header, 0, HEADER_SIZE, (byte) 0);
        System.arraycopy(MAGIC, 0, header, 0, MAGIC.length);
        putInt(header, 36, sampleRate);
        putInt(header, 56, frameSize);
        putInt(header, 64, frameCount);
        return HEADER_SIZE;
    }

    /**
     * Reads the sample rate from a header written by close; 0 when it is not one.
     */
    public static int readSampleRate(byte[] header) {
        if (header.length < HEADER_SIZE) {
            return 0;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (header[i] != MAGIC[i]) {
                return 0;
            }
        }
        return (header[36] & 0xff) | (header[37] & 0xff) << 8 | (header[38] & 0xff) << 16 | (header[39] & 0xff) << 24;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    static byte linearToMuLaw(short sample) {
        int s = sample;
        int sign = (s >> 8) & 0x80;
        if (sign != 0) {
            s = -s;
        }
        if (s > CLIP) {
            s = CLIP;
        }
        s += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (s >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short muLawToLinear(byte value) {
        int u = ~value & 0xff;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0f;
        int s = ((mantissa << 3) + BIAS) << exponent;
        s -= BIAS;
        return (short) (sign != 0 ? -s : s);
    }
}
