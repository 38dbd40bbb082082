/*
 * Implements RealTimeEchoMerger over a native merger session held as an int handle. init attaches
 * audio info to the effect, then opens one of three native sessions: auto-rap, vocal-only, or
 * vocal plus accompaniment with the configured bitrate. Every other method forwards the stored
 * handle to its native counterpart, so those calls belong between init and destory, which closes
 * the session and resets the handle to -1.
 */
package com.tortavio.songstudio.merger;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.audioeffect.AudioInfo;

public class NativeRealTimeEchoMerger implements RealTimeEchoMerger {

    static {
        SongstudioInitor.loadSongstudioLibrary();
    }

    /**
     * Holds -1 before init and after destory, and is passed as the first argument of the open
     * calls.
     */
    private int handle = -1;
    private AudioInfo audioInfo;

    @Override
    public int init(MergeMusicInfo mergeMusicInfo, int crashCount, int bufferSize) {
        // Both the effect and the audio info must be non-null: the effect receives setAudioInfo,
        // and getIsAutoRap is read from the info.
        AudioEffect audioEffect = mergeMusicInfo.getAudioEffect();
        audioInfo = mergeMusicInfo.getAudioInfo();
        audioEffect.setAudioInfo(audioInfo);
        // Auto-rap takes priority over isUnAccom, so an info with auto-rap set opens
        // openAutoRapFile even when isUnAccom is true. Only the last branch uses the accompaniment
        // path and audioBitrate.
        if (audioInfo.getIsAutoRap()) {
            handle = openAutoRapFile(handle, crashCount, mergeMusicInfo.getAudioPath(), mergeMusicInfo.getOutputPath()
                    , mergeMusicInfo.getSampleRate(), audioEffect, bufferSize);
        } else if (mergeMusicInfo.isUnAccom()) {
            handle = openUnAccomFile(handle, crashCount, mergeMusicInfo.getAudioPath(),
                    mergeMusicInfo.getOutputPath(), mergeMusicInfo.getSampleRate(), audioEffect, bufferSize);
        } else {
            handle = openFile(handle, crashCount, mergeMusicInfo.getAccompayPath(),
                    mergeMusicInfo.getAudioPath(), mergeMusicInfo.getOutputPath(), mergeMusicInfo.getSampleRate(), audioEffect, bufferSize, mergeMusicInfo.getAudioBitrate());
        }
        return handle;
    }

    /**
     * The Boolean is unboxed for the native call, so passing null throws NullPointerException.
     */
    public void usePitchCorrectionWav(Boolean usePitchCorrectionWav){
        usePitchCorrection(handle, usePitchCorrectionWav);
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {
        // A null effect is ignored. Otherwise it is given the audio info saved by init, so an
        // effect set before init receives null info.
        if (effect != null) {
            effect.setAudioInfo(audioInfo);
            setAudioEffect(handle, effect);
        }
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
        // Requests the full array length from the native session.
        return readSamples(handle, samples, samples.length);

    }

    /**
     * Big-endian signed 16-bit decode: {0x7F, 0xFF} gives 32512 + 255 = 32767.
     */
    protected static int byteArrayToShort(byte[] data) {
        return (data[0] << 8) + (data[1] & 0xff);
    }

    public int getTotalTimeMills() {
        return getTotalTimeMills(handle);
    }

    public int getByteCountPerSecond() {
        return getByteCountPerSecond(handle);
    }

    public void mergeMusic() {
        mergeMusic(handle);
    }

    public void stopReadSamples() {
        stopReadSamples(handle);
    }

    public int getMergeProgress() {
        return getMergeProgress(handle);
    }

    @Override
    public void moveAudioTrack(float offset) {
        moveAudioTrack(handle, offset);
    }

    @Override
    public native boolean checkAudioFile(String audioPath);

    public native int openFile(int id, int handle, String accompayPath, String audioPath, String outputPath
            , int sampleRate, AudioEffect audioEffect, int bufferSize, int audioBitrate);

    public native int openAutoRapFile(int id, int handle, String audioPath, String outputPath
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

    public native void moveAudioTrack(int handle, float offset);

    public native void usePitchCorrection(int handle, boolean usePitchCorrectionWav);
}
