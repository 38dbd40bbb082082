/*
 * Converts 16-bit samples to bytes in the device's native byte order, writing two bytes per short
 * one after another, so n shorts become 2n bytes.
 */
package com.tortavio.module.ktv.liveroom.component.snatchmic.utils;

import java.nio.ByteOrder;

public class ByteTransUtil {
    public static byte[] toBytes(short s[]) {
        byte[] tmp = new byte[s.length * 2];

        for (int i = 0; i < s.length; i++) {
            byte[] byteNum = toBytes(s[i]);
            for (int j = 0; j < 2; j++) {
                tmp[i * 2 + j] = byteNum[j];
            }
        }
        return tmp;
    }

    public static byte[] toBytes(short s) {
        return toBytes(s, isBigEndian());
    }

    public static boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * In big-endian order the buffer is filled from its last index, so 0x1234 becomes {0x12,
     * 0x34}; in little-endian order it becomes {0x34, 0x12}. The sign-extending shift does no
     * harm, because only the low two bytes are taken.
     */
    public static byte[] toBytes(short s, boolean big_endian) {
        byte[] buff = new byte[2];

        if (big_endian) {
            for (int i = buff.length - 1; i >= 0; i--) {
                buff[i] = (byte) (s & 0xff);
                s >>= 8;
            }
        } else {
            for (int i = 0; i < buff.length; i++) {
                buff[i] = (byte) (s & 0xff);
                s >>= 8;
            }
        }
        return buff;
    }
}
