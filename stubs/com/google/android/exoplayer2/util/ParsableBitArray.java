package com.google.android.exoplayer2.util;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a byte array read bit by bit, most significant bit first.
 */
public final class ParsableBitArray {
    public byte[] data;
    private int byteOffset;
    private int bitOffset;

    public ParsableBitArray(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        byteOffset = position / 8;
        bitOffset = position - byteOffset * 8;
    }

    public int getPosition() {
        return byteOffset * 8 + bitOffset;
    }

    public void skipBits(int numBits) {
        setPosition(getPosition() + numBits);
    }

    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            int bit = (data[byteOffset] >> (7 - bitOffset)) & 1;
            value = (value << 1) | bit;
            if (++bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }
        return value;
    }
}
