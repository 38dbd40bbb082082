/*
 * RealTimeEchoMerger backed by a separate native merger and tied to one native session through an
 * int handle. init chooses between a vocal-only session and a common two-file session by whether
 * an accompaniment path is present, rather than by isUnAccom, and later calls forward the handle.
 * checkAudioFile always answers false, and moveAudioTrack does nothing.
 */
package com.tortavio.songstudio.merger;

import android.util.Log;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;

public class SOXDebugReverbRealTimeEchoMerger implements RealTimeEchoMerger{

	static{
		SongstudioInitor.loadSongstudioLibrary();
	}
	/**
	 * Holds -1 before init and after destory.
	 */
	private int handle = -1;
	
	@Override
	public boolean checkAudioFile(String audioPath) {
		return false;
	}

	@Override
	public int init(MergeMusicInfo mergeMusicInfo, int crashCount, int bufferSize) {
		AudioEffect audioEffect = mergeMusicInfo.getAudioEffect();
		String path = mergeMusicInfo.getAccompayPath();
		// A null or all-whitespace path, such as "  ", trims to length 0 and opens the vocal-only
		// session.
		if (path == null || path.trim().length() <= 0) {
			handle = openUnAccomFile(handle, crashCount, mergeMusicInfo.getAudioPath(), mergeMusicInfo.getOutputPath()
					, mergeMusicInfo.getSampleRate(), audioEffect, bufferSize);
		}else{
			// Logs the effect under the tag problem, so the effect must be non-null in this
			// branch.
			Log.i("problem",audioEffect.toString());
			handle = openCommonFile(handle, crashCount, mergeMusicInfo.getAccompayPath(), mergeMusicInfo.getAudioPath()
					, mergeMusicInfo.getOutputPath(), mergeMusicInfo.getSampleRate(), audioEffect, bufferSize);
		}
		return handle;
	}

	@Override
	public void setAudioEffect(AudioEffect effect) {
		// Unlike the other mergers, this passes the effect as is, including null, with no audio
		// info attached.
		setAudioEffect(handle, effect);
		
	}

	@Override
	public void destory() {
		closeFile(handle);
		handle = -1;
	}

	@Override
	public int seekTo(int timeInMills) {
		return seekTo(handle, timeInMills);
	}

	@Override
	public int readSamples(short[] samples) {
		// Requests the full array length.
		return readSamples(handle, samples, samples.length);
	}

	/**
	 * Big-endian signed 16-bit decode: {0x80, 0x00} gives -128 << 8 = -32768.
	 */
	protected static int byteArrayToShort(byte[] data) {
		return (data[0] << 8) + (data[1] & 0xff);
	}

	@Override
	public int getTotalTimeMills() {
        return getTotalTimeMills(handle);
	}

	@Override
	public int getByteCountPerSecond() {
        return getByteCountPerSecond(handle);
	}

	@Override
	public void mergeMusic() {
        mergeMusic(handle);
	}

	@Override
	public void stopReadSamples() {
        stopReadSamples(handle);
	}

	@Override
	public int getMergeProgress() {
        return getMergeProgress(handle);
	}
	
	@Override
	public void moveAudioTrack(float offset) {
		
	}

	public native int openCommonFile(int id, int handle, String accompayPath, String audioPath, String outputPath
			, int sampleRate, AudioEffect audioEffect, int bufferSize);

	public native int openUnAccomFile(int id, int handle, String audioPath, String outputPath, int sampleRate
			, AudioEffect audioEffect, int bufferSize);

	public native void closeFile(int handle);

	public native int seekTo(int handle, int timeInMills);

	public native int readSamples(int handle, short[] samples, int readSamples);

	public native int getTotalTimeMills(int handle);

	public native int getByteCountPerSecond(int handle);

	public native void mergeMusic(int handle);

	public native void stopReadSamples(int handle);

	public native int getMergeProgress(int handle);

	public native void setAudioEffect(int handle, AudioEffect audioEffect);
}
