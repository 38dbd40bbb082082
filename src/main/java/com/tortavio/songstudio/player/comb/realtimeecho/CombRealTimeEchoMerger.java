/*
 * Wraps a native audio merge and playback engine behind the RealTimeEchoMerger interface, keeping
 * the integer handle that the native open call returns in a field. init picks one of two native
 * opens, depending on whether the accompaniment path is blank, and stores the result. The
 * interface methods that reach native code pass that handle along, so init must run before them.
 * destory closes the native side and resets the handle to -1. The static block loads the native
 * library when the class is initialised, before any native method can run.
 */
package com.tortavio.songstudio.player.comb.realtimeecho;

import android.util.Log;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.merger.RealTimeEchoMerger;

public class CombRealTimeEchoMerger implements RealTimeEchoMerger {

    /**
     * -1 until init stores the native result; it is also passed into each open call and put back
     * to -1 by destory.
     */
    private int handle = -1;
    public CombRealTimeEchoMerger(){
    }
	@Override
	public int init(MergeMusicInfo mergeMusicInfo,int outSampleRate,int nqueue){
		AudioEffect audioEffect= mergeMusicInfo.getAudioEffect();
		String instrumentPath = mergeMusicInfo.getAccompayPath();
		// A null, empty or whitespace-only accompaniment path opens the recording alone; any other
		// path is opened together with the recording by openCommonFile.
		if (instrumentPath == null || instrumentPath.trim().length() <= 0) {
			handle= openUnAccomFile(handle, outSampleRate,
				mergeMusicInfo.getAudioPath(), mergeMusicInfo.getOutputPath(), mergeMusicInfo.getSampleRate(),
				audioEffect,nqueue);
		}
		else{
		    Log.i("problem",audioEffect.toString());
		    handle= openCommonFile(handle, outSampleRate,
		    	instrumentPath, mergeMusicInfo.getAudioPath(), mergeMusicInfo.getOutputPath(), mergeMusicInfo.getSampleRate(),
		        audioEffect,nqueue);
		}
		// The caller gets the same value that later calls pass to native code.
		return handle;
	}
	@Override
	public void setAudioEffect(AudioEffect audioEffect){
		setAudioEffect(handle,audioEffect);
	}
	static{
		SongstudioInitor.loadSongstudioLibrary();
	}
	public native int openCommonFile(int handle,int outSampRate,String instrumentPath,String recordPath,String mergePath,int recoedSampRate,AudioEffect audioEffect,int nqueue);
	public native int openUnAccomFile(int handle,int outSampRate,String recordPath,String mergePath,int recoedSampRate,AudioEffect audioEffect,int nqueue);
	public native void closeFile(int handle);
	public native int readSamples(int handle,short[] s, int size);
	public native int seekTo(int handle,int addTime);
	public native int getTotalTimeMills(int handle);
	public native int getByteCountPerSecond(int handle);
	public native void mergeMusic(int handle);
	public native void stopReadSamples(int handle);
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
	public void destory() {
		closeFile(handle);
		// After closing, later calls pass -1 to native code until init runs again.
		handle=-1;
	}
	@Override
	public int seekTo(int msec) {
		return seekTo(handle,msec);
	}
	@Override
	public int readSamples(short[] s) {
		// The whole array is offered as the size; the return value comes straight from native
		// code.
		return readSamples(handle,s, s.length);
	}
	/**
	 * Reads two bytes big-endian: b[0] keeps its sign as the high byte and b[1] is masked to an
	 * unsigned low byte, so {0x01, 0x02} gives 258 and {-1, 0} gives -256; the array needs at
	 * least two elements.
	 */
	protected static int byteArrayToShort(byte[] b) {
		return b[0] << 8 | b[1] & 0xff;
	}
	public native int getMergeProgress(int handle);
	public native void setAudioEffect(int handle,AudioEffect audioEffect);
	@Override
	public int getTotalTimeMills() {
		return getTotalTimeMills(handle);
	}
	@Override
	public int getByteCountPerSecond() {
		return getByteCountPerSecond(handle);
	}
	@Override
	public boolean checkAudioFile(String audioFilePath) {
		// Returns false for every path without looking at the file.
		return false;
	}
    @Override
    public void moveAudioTrack(float progress) {


    }
}
