/*
 * A RealTimeEchoMerger that does no work. init and seekTo return -1, the counters and readSamples
 * return 0, checkAudioFile returns false, and the void methods do nothing.
 */
package com.tortavio.songstudio.merger;

import com.tortavio.songstudio.audioeffect.AudioEffect;

public class MockRealTimeEchoMerger implements RealTimeEchoMerger {

    @Override
    public int init(MergeMusicInfo mergeMusicInfo, int crashCount, int bufferSize) {
        // -1 matches the handle value the native mergers hold before init.
        return -1;
    }

    @Override
    public void destory() {

    }

    @Override
    public int seekTo(int timeInMills) {
        return -1;
    }

    @Override
    public int readSamples(short[] samples) {
        // Leaves the array untouched.
        return 0;
    }

    @Override
    public int getTotalTimeMills() {
        return 0;
    }

    @Override
    public int getByteCountPerSecond() {
        return 0;
    }

    @Override
    public void mergeMusic() {
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {

    }

    @Override
    public void stopReadSamples() {

    }

    @Override
    public int getMergeProgress() {
        return 0;
    }

    @Override
    public boolean checkAudioFile(String audioPath) {
        return false;
    }

    @Override
    public void moveAudioTrack(float offset) {

    }

}
