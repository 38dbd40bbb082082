package com.tortavio.songstudio.merger;

import com.tortavio.songstudio.audioeffect.AudioEffect;

/**
 * Mixes a recorded vocal with its accompaniment for preview (readSamples, in interleaved stereo
 * shorts) and into the final file (mergeMusic). Times are in ms.
 */
public interface RealTimeEchoMerger {

    /** Returns a negative value when the files can't be opened. */
    int init(MergeMusicInfo mergeMusicInfo, int crashCount, int bufferSize);

    void destory();

    /** Returns the position actually reached. */
    int seekTo(int timeInMills);

    /** Returns the shorts read, -2 to ask again later, another negative value at the end. */
    int readSamples(short[] samples);

    int getTotalTimeMills();

    int getByteCountPerSecond();

    void mergeMusic();

    void setAudioEffect(AudioEffect effect);

    void stopReadSamples();

    /** Progress of mergeMusic from 0 to 100. */
    int getMergeProgress();

    /** False when the take is silent. */
    boolean checkAudioFile(String audioPath);

    /** Moves the vocal against the accompaniment by the given ms. */
    void moveAudioTrack(float offset);
}
