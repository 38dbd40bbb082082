/*
 * Static helpers that turn a byte array into a one-char-per-byte string, an unsigned byte sum, or
 * a big-endian long.
 */
package com.bokecc.sdk.mobile.drm;

class ByteConvert {
	public static String bytesToString(byte[] bytes) {
		StringBuffer sb = new StringBuffer(2048);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte is sign-extended before the char cast, so byte -1 becomes char 0xFFFF
			// rather than 0xFF.
			sb.append((char) bytes[i]);
		}
		return sb.toString();
	}

	public static int sumBytes(byte[] bytes) {
		int sum = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Masking counts bytes as unsigned, so -1 adds 255.
			sum += (bytes[i] & 0XFF);
		}
		return sum;
	}

	public static long toLong(byte[] b) {
		// Any length other than 8 returns 0.
		if (b.length != 8)
			return 0;
		return ((((long) b[0] & 0xffL) << 56) | (((long) b[1] & 0xffL) << 48)
				| (((long) b[2] & 0xffL) << 40)
				| (((long) b[3] & 0xffL) << 32)
				| (((long) b[4] & 0xffL) << 24)
				| (((long) b[5] & 0xffL) << 16)
				| (((long) b[6] & 0xffL) << 8) | (((long) b[7] & 0xffL) << 0));
	}
}
