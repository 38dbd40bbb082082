/*
 * Defines the contract that the native-backed decoders and the empty implementation share. A track
 * is opened with one of the init overloads, a joined video's audio may optionally be attached, and
 * samples are pulled with readSamples. Volume, effect and source flag can be adjusted while it
 * runs, and resources are released with destory.
 */
package com.tortavio.songstudio.decoder;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.MusicSourceFlag;

public interface Mp3Decoder {
    void init(String songFilePath, String sPatternFilePath, int chorusBegin, float vbrPercent,
              int globalTsPoint, float[] sBeginTsVBr);

    void init(String filePath, int filePathTs, float vbrPercent, int globalTsPoint, float[] sBeginTsVBr);

    void initAdditionVideo(String videoPath, int filePathTs, float vbrPercent, AudioEffect effect);

    void initAdditionVideo(String videoPath, String videoPath2, int filePathTs, float beginTs,
                           float endTs, AudioEffect effect);

    float seekToPosition(float ts, float fixedTs, float curChunkIdx);

    void setAudioEffect(AudioEffect effect);

    void pushSeekMusicPacketToQueue(float mixVideo, float videoAudioVBr, float beginTs);

    void pauseDecode();

    void destory();

    int readSamples(short[] shortData, int[] noMixMusicSample);

    void setMusicVolume(float gain, float musicalScore);

    /**
     * The implementations shown pass flag.ordinal() to native code, so the order of the
     * MusicSourceFlag constants is part of this contract.
     */
    void setMusicFromSourceFlag(MusicSourceFlag flag);

    int getMusicMetaByPath(String path, String autoSliceChorus, float[] lyricsMatrix);

    int getMusicMetaByPath(String songFilePath, float[] lyricsMatrix);

}
