/*
 * Declares static native methods implemented in native code. generate takes audio and output
 * paths, a start and end range, a start time and text fields, and returns an int. pcmToWav and
 * aacToWav take file paths and sizes.
 */
package com.tortavio.songstudio;

public class Evaluate {
	public static native int generate(
			String accompany, 
			String songpiece, 
			String outputpath, 
			String lyricspic,
			int start, 
			int end, 
			long starttime, 
			String songname, 
			String artistname, 
			String imageurl,
			String lyricsurl,
			String token,
			String hashtag
			);
	public static native void pcmToWav(String path, String name, int instillfullsize, int pcmbufferlen, int channel);
	public static native void aacToWav(String songpiecewav, String songpiecepcm);
}
