/*
 * Serializable holder of the inputs a merger needs: the accompaniment, vocal and output paths,
 * sample rate, effect, audio info, bitrate, and whether the track has no accompaniment. The
 * real-time mergers read it in init to choose which native file to open.
 */
package com.tortavio.songstudio.merger;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.audioeffect.AudioInfo;

import java.io.Serializable;

public class MergeMusicInfo implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -3892027430036497728L;
    private String accompayPath;
    private String audioPath;
    private String outputPath;
    private int sampleRate;
    private AudioEffect audioEffect;
    private AudioInfo audioInfo;
    /**
     * Stays 128000 unless the full constructor sets it. There is no setter, so the no-arg
     * constructor always keeps 128000.
     */
    private int audioBitrate = 128000;

    /**
     * Neither constructor sets this; only setUnAccom changes it. Two of the mergers open a
     * vocal-only file when it is true.
     */
    private boolean isUnAccom = false;

    /**
     * Leaves every field at its default, so the paths, effect and audioInfo stay null until set.
     */
    public MergeMusicInfo() {
        super();
    }

    public MergeMusicInfo(String accompayPath, String audioPath,
                          String outputPath, int sampleRate, AudioEffect audioEffect, AudioInfo audioInfo, int wavCompressBitrate) {
        this.accompayPath = accompayPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.sampleRate = sampleRate;
        this.audioEffect = audioEffect;
        this.audioInfo = audioInfo;
        this.audioBitrate = wavCompressBitrate;
    }

    public AudioEffect getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        this.audioEffect = audioEffect;
    }

    public String getAccompayPath() {
        return accompayPath;
    }

    public void setAccompayPath(String accompayPath) {
        this.accompayPath = accompayPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean isUnAccom() {
        return isUnAccom;
    }

    public void setUnAccom(boolean isUnAccom) {
        this.isUnAccom = isUnAccom;
    }

    /**
     * Null after the no-arg constructor until setAudioInfo. The mergers call setAudioInfo on the
     * effect with this value.
     */
    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

}
