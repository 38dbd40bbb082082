/*
 * Implements RealTimeEchoMerger over a native merger identified by an int handle. init configures
 * the effect from MergeMusicInfo, opens either a vocal-only or a vocal-plus-accompaniment native
 * session, and stores the returned handle; every later call forwards that handle. initWetAudioParm
 * must be called before init for its sample rate and path to reach the native open calls. destory
 * closes the session and resets the handle to -1.
 */
package com.tortavio.songstudio.merger;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.audioeffect.AudioEffectType;
import com.tortavio.songstudio.audioeffect.AudioInfo;
import com.tortavio.songstudio.audioeffect.LenovoAudioEffect;

public class LenovoRealTimeEchoMerger implements RealTimeEchoMerger {

    static {
        SongstudioInitor.loadSongstudioLibrary();
    }

    /**
     * Holds -1 before init and after destory. The current value is passed as the first argument of
     * the open calls.
     */
    private int handle = -1;
    private AudioInfo audioInfo;
    /**
     * These stay 0 and null unless initWetAudioParm runs first.
     */
    private int wetAudioSampleRate;
    private String wetAudioPath;

    @Override
    public int init(MergeMusicInfo mergeMusicInfo, int crashCount, int bufferSize) {
        audioInfo = mergeMusicInfo.getAudioInfo();
        AudioEffect audioEffect = mergeMusicInfo.getAudioEffect();
        // LenovoAudioEffect instances get the Lenovo type id before the native side sees them,
        // while other effects keep their type. The effect must be non-null here.
        if (audioEffect instanceof LenovoAudioEffect) {
            audioEffect.setType((AudioEffectType.LENOVO_EFFECT_TYPE.getId()));
        }
        audioEffect.setAudioInfo(audioInfo);
        // The accompaniment path is used only in the openFile branch.
        if (mergeMusicInfo.isUnAccom()) {
            handle = openUnAccomFile(handle, crashCount , mergeMusicInfo.getAudioPath(), mergeMusicInfo.getOutputPath()
                    , mergeMusicInfo.getSampleRate(), audioEffect, bufferSize
            , wetAudioSampleRate, wetAudioPath);
        } else {
            handle = openFile(handle, crashCount, mergeMusicInfo.getAccompayPath(), mergeMusicInfo.getAudioPath()
                    , mergeMusicInfo.getOutputPath(), mergeMusicInfo.getSampleRate(), audioEffect, bufferSize,
                    wetAudioSampleRate, wetAudioPath);
        }
        return handle;
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {
        // A null effect is ignored. Otherwise it gets the same type and audio info handling as in
        // init before it is sent to the native session.
        if (effect != null) {
            if (effect instanceof LenovoAudioEffect) {
                effect.setType(AudioEffectType.LENOVO_EFFECT_TYPE.getId());
            }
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
        // The whole array length is requested, and the native result is returned unchanged.
        return readSamples(handle, samples, samples.length);

    }

    /**
     * Reads two bytes as a big-endian signed 16-bit value. {0x01, 0x02} gives 258, and {0xFF,
     * 0x80} gives -256 + 128 = -128, since data[0] keeps its sign.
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
            , int sampleRate, AudioEffect audioEffect, int bufferSize,int wetAudioSampleRate, String wetAudioPath);

    public native int openUnAccomFile(int id, int handle, String audioPath, String outputPath, int sampleRate
            , AudioEffect audioEffect, int bufferSize, int wetAudioSampleRate, String wetAudioPath);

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

    public void initWetAudioParm(int wetAudioSampleRate, String wetAudioPath){
        this.wetAudioSampleRate = wetAudioSampleRate;
        this.wetAudioPath = wetAudioPath;
    }
}
