package com.upyun.library.utils;

/**
 * 进行Base64编码
 */
public class Base64Coder {

    /**
     * 系统平台的行分隔符
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Mapping table from 6-bit nibbles to Base64 characters.
     */
    private static final char[] encodeTable = new char[64];

    static {
        // 初始化编码表
        int system = 0;
        // Table order gives A-Z the values 0-25, a-z 26-51, 0-9 52-61, then '+' 62 and '/' 63.
        for (char c = 'A'; c <= 'Z'; c++) {
            encodeTable[system++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            encodeTable[system++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            encodeTable[system++] = c;
        }
        encodeTable[system++] = '+';
        encodeTable[system++] = '/';
    }

    /**
     * 解码表
     */
    private static final byte[] decodeTable = new byte[128];

    static {
        // 初始化这个表
        for (int i = 0; i < decodeTable.length; i++) {
            // Every char not in the encode table stays -1.
            decodeTable[i] = -1;  // -1标志不是一个可用的值
        }

        // All table chars are below 128, so each is a valid index into the 128-entry table.
        for (byte i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = i;
        }
    }

    /**
     * Base64编码
     *
     * @param copy 需要编码的字符串
     * @return 编码结果
     */
    public static String encode(String copy) {
        // getBytes uses the platform default charset, so the result depends on it.
        return new String(encode(copy.getBytes()));
    }

    /**
     * Translates the specified byte array into Base64 string.
     *
     * @param in the byte array
     * @return the translated Base64 string.
     */
    public static char[] encode(byte[] in) {
        return encode(in, 0, in.length);
    }

    /**
     * Translates the specified byte array into Base64 string.
     *
     * @param in  the byte array.
     * @param iOff offset of the first byte to encode
     * @param iLen number of bytes to encode
     * @return the translated Base64 string.
     */
    public static char[] encode(byte[] in, int iOff, int iLen) {
        // Example: iLen 4 gives oDataLen (16+2)/3 = 6 and oLen 8, so the last two chars become
        // '='.
        int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
        // Empty input gives oLen 0 and an empty array.
        int oLen = ((iLen + 2) / 3) * 4;         // output length including padding
        char[] out = new char[oLen];
        int ip = iOff;
        int iEnd = iOff + iLen;
        int op = 0;
        while (ip < iEnd) {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes count as zero; their output positions are replaced by '='
            // below.
            int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = encodeTable[o0];
            out[op++] = encodeTable[o1];
            // Positions at or past oDataLen carry no data bits and are padded.
            out[op] = op < oDataLen ? encodeTable[o2] : '=';
            op++;
            out[op] = op < oDataLen ? encodeTable[o3] : '=';
            op++;
        }
        return out;
    }

}
