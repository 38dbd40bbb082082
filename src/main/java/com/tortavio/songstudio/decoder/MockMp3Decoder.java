/*
 * Provides an Mp3Decoder that does nothing: every void method has an empty body and every
 * value-returning method returns zero. It can be used wherever an Mp3Decoder is required without
 * loading any native library.
 */
package com.tortavio.songstudio.decoder;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.MusicSourceFlag;

public class MockMp3Decoder implements Mp3Decoder {
    @Override
    public void init(String songFilePath, String sPatternFilePath, int chorusBegin, float vbrPercent, int
            globalTsPoint, float[] sBeginTsVBr) {

    }

    @Override
    public void init(String filePath, int filePathTs, float vbrPercent, int globalTsPoint, float[] sBeginTsVBr) {

    }

    @Override
    public void initAdditionVideo(String videoPath, int filePathTs, float vbrPercent, AudioEffect effect) {

    }

    @Override
    public void initAdditionVideo(String videoPath, String videoPath2, int filePathTs, float beginTs, float endTs, AudioEffect effect) {

    }

    @Override
    public float seekToPosition(float ts, float fixedTs, float curChunkIdx) {
        // Reports position 0 whatever timestamp is requested.
        return 0f;
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {

    }

    @Override
    public void pushSeekMusicPacketToQueue(float mixVideo, float videoAudioVBr, float beginTs) {

    }

    @Override
    public void pauseDecode() {

    }

    @Override
    public void destory() {

    }

    @Override
    public int readSamples(short[] shortData, int[] noMixMusicSample) {
        // Returning 0 tells callers that no samples were produced, and shortData is left
        // unchanged.
        return 0;
    }

    @Override
    public void setMusicVolume(float gain, float musicalScore) {

    }

    @Override
    public void setMusicFromSourceFlag(MusicSourceFlag flag) {

    }

    @Override
    public int getMusicMetaByPath(String path, String autoSliceChorus, float[] lyricsMatrix) {
        // Returns 0 without writing into lyricsMatrix, so the array keeps whatever the caller put
        // in it.
        return 0;
    }

    @Override
    public int getMusicMetaByPath(String songFilePath, float[] lyricsMatrix) {
        return 0;
    }
}
