package com.tortavio.songstudio.audioeffect;

import java.io.Serializable;

/**
 * Effect settings handed to the decoders, mergers and recording engine: the effect type id, the
 * accompaniment and vocal volumes, the output gain and the take's AudioInfo. Serializable because
 * MergeMusicInfo carries it.
 */
public class AudioEffect implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private float accompanyVolume = 1.0f;
    private float audioVolume = 1.0f;
    private float outputGainParam = 1.0f;
    private AudioInfo audioInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getAccompanyVolume() {
        return accompanyVolume;
    }

    public void setAccompanyVolume(float accompanyVolume) {
        this.accompanyVolume = accompanyVolume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getOutputGainParam() {
        return outputGainParam;
    }

    public void setOutputGainParam(float outputGainParam) {
        this.outputGainParam = outputGainParam;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }
}
