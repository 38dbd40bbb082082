/*
 * Reverses a Base64-plus-XOR encoding: decodes the Base64 text, XORs each byte with the key bytes
 * repeated cyclically, and builds a String with the platform charset.
 */
package com.tortavio.utils;

import android.util.Base64;

public class XorBase64 {

    public static String xorKey = "XOR_KEY_PLACEHOLDER";

    public static String decryptBase64Xor(String data, String key) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            byte[] result = xorBytes(bytes, key.getBytes());
            return new String(result);
        } catch (Exception e) {

        }
        // Malformed Base64 or any other exception yields null.
        return null;
    }

    private static byte[] xorBytes(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
