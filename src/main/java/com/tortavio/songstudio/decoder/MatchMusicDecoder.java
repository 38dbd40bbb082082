/*
 * Exposes a native audio decoder through the Mp3Decoder interface, with each supported call
 * forwarded to a private native method once a static block has loaded the shared library. The
 * expected flow is an init overload to open the file, then repeated readSamples and volume or
 * source-flag changes, then destory to close it. The video, seek, effect and pause operations do
 * nothing here, and seekToPosition always reports 0.
 */
package com.tortavio.songstudio.decoder;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.MusicSourceFlag;

public class MatchMusicDecoder implements Mp3Decoder {

    static {
        // Runs once when the class is initialised, so the native methods are bound before any
        // instance can call them.
        SongstudioInitor.loadSongstudioLibrary();
    }

    public MatchMusicDecoder() {
    }

    @Override
    public void init(String songFilePath, String midiFileName, int songBeginMs, float pitch, int samplesPerChannel, float[] chorusScoreRange) {
        // Only the two paths and pitch reach the native side, with pitch as its third argument;
        // songBeginMs, samplesPerChannel and chorusScoreRange are dropped, and the int result is
        // discarded.
        openFile(songFilePath, midiFileName, pitch);
    }

    @Override
    public void init(String filePath, int songBeginMs, float pitch, int samplesPerChannel, float[] chorusScoreRange) {
        openFile(filePath, pitch);
    }

    private native int openFile(String songFilePath, String midiFileName, float samplingRate);

    private native int openFile(String filePath, float samplingRate);

    private native void closeFile();

    private native int readSamples(short buf[], int nbSamples);

    private native void setVolume(float musicalScore);

    private native void setMusicSourceFlag(int ordinal);

    private native int getMusicMeta(String songFilePath, String midiFileName, float[] lyricsMatrix);

    private native int getMusicMeta(String filePath, float[] lyricsMatrix);

    @Override
    public void initAdditionVideo(String videoPath, int samplesPerChannel, float inSampleRate, AudioEffect effect) {

    }

    @Override
    public void initAdditionVideo(String videoPath, String videoPath2, int samplesPerChannel, float beginTs, float endTs, AudioEffect effect) {

    }

    @Override
    public float seekToPosition(float ts, float fixedTs, float curChunkIdx) {
        return 0;
    }

    @Override
    public void pushSeekMusicPacketToQueue(float mixVideo, float videoAudioVBr, float beginTs) {
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {

    }

    @Override
    public void pauseDecode() {
    }

    @Override
    public void destory() {
        closeFile();
    }

    @Override
    public int readSamples(short[] shortData, int[] noMixMusicSample) {
        // The whole buffer length is requested, so a 1024-element array asks for 1024 samples, and
        // noMixMusicSample is not used here.
        return readSamples(shortData, shortData.length);
    }

    @Override
    public void setMusicVolume(float gain, float musicalScore) {
        setVolume(gain);
    }

    @Override
    public void setMusicFromSourceFlag(MusicSourceFlag flag) {
        setMusicSourceFlag(flag.ordinal());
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
