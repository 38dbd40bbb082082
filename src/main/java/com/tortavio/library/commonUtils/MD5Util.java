/*
 * Computes MD5 for byte arrays, strings and files, returning raw digests or lowercase hex. Strings
 * go md5Hex → md5Bytes → md5Digest, with a fresh MessageDigest per call, and toHex renders the
 * bytes. fileMd5 streams the file through its own digest and formats the result through
 * BigInteger.
 */
package com.tortavio.library.commonUtils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

	static MessageDigest getMd5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider becomes an unchecked exception for every caller of these
			// helpers.
			throw new RuntimeException(e);
		}
	}

	public static byte[] md5Digest(byte[] data) {
		MessageDigest md5Digest = getMd5Digest();
		return md5Digest.digest(data);
	}

	public static byte[] md5Bytes(String data) {
		// Uses the platform default charset, so non-ASCII text hashes according to that charset.
		byte[] bytes = data.getBytes();
		return md5Digest(bytes);
	}

	public static String md5Hex(String data) {
		byte[] md5Bytes = md5Bytes(data);
		return toHex(md5Bytes);
	}

	/**
	 * A public static method to calculate MD5 hash for the given file
	 *
	 * @param file
	 *            the file for which md5 needs to be calculated
	 * @return the md5 hash
	 */
	public static String fileMd5(File file) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5Util", "Exception while getting digest", e);
			return null;
		}

		InputStream is = null;
		// A missing file yields null rather than an exception.
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("MD5Util", "Exception while getting FileInputStream", e);
			return null;
		}

		byte[] buffer = new byte[8192];
		int read = 0;
		try {
			// Reads in 8 KB chunks and stops at the first read of 0 or less.
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			// A positive BigInteger drops leading zero nibbles, so a digest starting 0x0a prints
			// 31 hex digits; the padding restores the leading 0 to give 32.
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// Fill to 32 chars
			output = String.format("%32s", output).replace(' ', '0');
			return output;
		} catch (IOException e) {
			// Read errors surface as unchecked exceptions, but the finally block still closes the
			// stream.
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("MD5Util", "Exception on closing MD5 input stream", e);
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			// Adding 0x100 forces three hex digits and substring drops the leading 1: 0x0a → 0x10a
			// → "10a" → "0a".
			sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		return sb.toString();
	}

}
