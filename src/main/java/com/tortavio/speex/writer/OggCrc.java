/*
 * Computes a table-driven CRC-32 over bytes, most significant bit first, with polynomial
 * 0x04c11db7. The static block fills the table once, and checksum folds a byte range into a
 * running value.
 */
package com.tortavio.speex.writer;

/**
 * Checksum helper
 */
public class OggCrc {

    private static int[] crc_lookup = new int[256];

    static {
        int poly = 0x04c11db7;
        int crc_reg;
        for (int i = 0; i < crc_lookup.length; i++) {
            // Each byte value is moved into the top byte and put through eight shift-and-xor
            // steps, so entry i is the CRC effect of byte i.
            crc_reg = i << 24;
            for (int j = 0; j < 8; j++) {
                if ((crc_reg & (1 << 31)) != 0) {
                    crc_reg = (crc_reg << 1) ^ poly;
                } else {
                    crc_reg = (crc_reg << 1);
                }
            }
            crc_lookup[i] = crc_reg & 0xffffffff;
        }
    }

    public static int checksum(int crc_reg, byte[] data, int start, int len) {
        for (int i = start; i < start + len; i++) {
            // The top byte of the running CRC, xored with the next data byte, picks the table
            // entry. Passing the result back in chains calls over several buffers.
            crc_reg = (crc_reg << 8) ^ crc_lookup[((crc_reg >>> 24) & 0xff)
                    ^ (data[i] & 0xff)];
        }
        return crc_reg;
    }
}
