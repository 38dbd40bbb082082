/*
 * Wraps a native decoder for a backing track and, through initAdditionVideo, the audio of a joined
 * video. Each Mp3Decoder call is forwarded to a native method after a static block loads the
 * shared library. A caller opens the track with an init overload, may add video audio, and then
 * reads samples while adjusting seek position, effect, volume and source flag. Finally the caller
 * calls destory to close the file. Unlike MatchMusicDecoder, every interface method here reaches
 * the native side.
 */
package com.tortavio.songstudio.decoder;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.MusicSourceFlag;

/**
 * Wrapper of backing track, also including the audio track from joined video.
 */

public class MusicDecoder implements Mp3Decoder{

    static {
        // Must run before any native method is invoked; otherwise the first native call fails with
        // UnsatisfiedLinkError.
        SongstudioInitor.loadSongstudioLibrary();
    }

    public MusicDecoder() {
    }

    public void init(String sPatternFilePath, String songFilePath, int chorusBegin, float vbrPercent, int globalTsPoint, float[] sBeginTsVBr) {
        // Arguments go through positionally in the order received, so the first path lands in the
        // native parameter named sPatternFilePath; the native status code is discarded.
        openFile(sPatternFilePath, songFilePath, chorusBegin,  vbrPercent,  globalTsPoint,  sBeginTsVBr);
    }

    public void init(String songFilePath, int chorusBegin, float vbrPercent, int samplesPerChannel, float[] chorusPitch) {
        // samplesPerChannel and chorusPitch fill the native parameters named globalTsPoint and
        // sBeginTsVBr purely by position.
        openFile(songFilePath, chorusBegin, vbrPercent, samplesPerChannel, chorusPitch);
    }

    private native int openFile(String sPatternFilePath, String songFilePath, int chorusBegin, float vbrPercent, int globalTsPoint, float[] sBeginTsVBr);

    private native int openFile(String songFilePath, int chorusBegin, float vbrPercent, int globalTsPoint, float[] sBeginTsVBr);

    /**
     * Public, unlike most natives here, so callers can invoke it directly and see its int result,
     * which the initAdditionVideo wrappers discard.
     */
    public native int initAdditionVideoNative(String videoPath, int samplesPerChannel, float inSampleRate, AudioEffect effect);

    public native int initAdditionVideoNative(String videoPath, String videoPath2, int samplesPerChannel, float beginTs, float endTs, AudioEffect effect);

    @Override
    public void initAdditionVideo(String videoPath, int filePathTs, float vbrPercent, AudioEffect effect) {
        // filePathTs and vbrPercent become the native samplesPerChannel and inSampleRate arguments
        // by position.
        initAdditionVideoNative(videoPath, filePathTs, vbrPercent, effect);
    }

    @Override
    public void initAdditionVideo(String videoPath, String videoPath2, int filePathTs, float beginTs, float endTs, AudioEffect effect) {
        initAdditionVideoNative(videoPath, videoPath2, filePathTs, beginTs, endTs, effect);
    }

    private native float seekToPositionNative(float ts, float fixedTs, float curChunkIdx);

    private native void setAudioEffectNative(AudioEffect effect);

    public native void pushSeekMusicPacketToQueueNative(float mixVideo, float videoAudioVBr, float beginTs);

    private native void pauseDecodeNative();

    private native void closeFile();

    private native int readSamples(short buf[], int nbSamples, int[] noMixMusicSample);

    private native void setVolume(float gain, float musicalScore);

    private native void setMusicSourceFlag(int musicSourceFlag);

    private native int getMusicMeta(String songFilePath, String autoSliceChorus, float[] lyricsMatrix);

    private native int getMusicMeta(String filePath, float[] lyricsMatrix);

    @Override
    public float seekToPosition(float ts, float fixedTs, float curChunkIdx) {
        return seekToPositionNative(ts, fixedTs, curChunkIdx);
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {
        setAudioEffectNative(effect);
    }

    @Override
    public void pushSeekMusicPacketToQueue(float mixVideo, float videoAudioVBr, float beginTs) {
        pushSeekMusicPacketToQueueNative(mixVideo, videoAudioVBr, beginTs);
    }

    @Override
    public void pauseDecode() {
        pauseDecodeNative();
    }

    @Override
    public void destory() {
        closeFile();
    }

    @Override
    public int readSamples(short[] shortData, int[] noMixMusicSample) {
        // Requests the full buffer length and also hands noMixMusicSample to the native reader,
        // whereas MatchMusicDecoder ignores that array.
        return readSamples(shortData, shortData.length, noMixMusicSample);
    }

    @Override
    public void setMusicVolume(float gain, float musicalScore) {
        setVolume(gain, musicalScore);
    }

    @Override
    public void setMusicFromSourceFlag(MusicSourceFlag sourceFlag) {
        // The ordinal is the value the native side receives, so reordering the MusicSourceFlag
        // constants changes the number sent for each flag.
        setMusicSourceFlag(sourceFlag.ordinal());
    }

    @Override
    public int getMusicMetaByPath(String path, String autoSliceChorus, float[] lyricsMatrix) {
        return getMusicMeta(path, autoSliceChorus, lyricsMatrix);
    }

    @Override
    public int getMusicMetaByPath(String songFilePath, float[] lyricsMatrix) {
        return getMusicMeta(songFilePath, lyricsMatrix);
    }
}
