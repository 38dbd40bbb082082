/*
 * Shared static grab-song state; isGrabbing is true only when the state equals 3.
 */
package com.tortavio.module.ktv.liveroom.utils;

public class KtvGrabSongDataManager {
	public static int grabState;
	
	public static boolean isGrabbing() {
		return KtvGrabSongDataManager.grabState == 3;
	}
}
