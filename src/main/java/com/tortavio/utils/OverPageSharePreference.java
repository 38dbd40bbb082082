/*
 * Static wrapper that reads, writes and removes string values in the default KTVPrefs store, the
 * same store DeviceUtil uses for its upload flag.
 */
package com.tortavio.utils;

import com.tortavio.library.commonUtils.preference.KTVPrefs;

public class OverPageSharePreference {

	public static void putString(String key, String value) {
		KTVPrefs.getDefault().putString(key, value);
	}

	public static String getString(String key, String defValue) {
		return KTVPrefs.getDefault().getString(key, defValue);
	}

	public static void remove(String key) {
		KTVPrefs.getDefault().remove(key);
	}
}
