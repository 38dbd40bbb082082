package com.tortavio.songstudio.audioeffect;

/**
 * Effect applied by Lenovo's hardware path; the Lenovo merger marks it with LENOVO_EFFECT_TYPE.
 */
public class LenovoAudioEffect extends AudioEffect {

    private static final long serialVersionUID = 1L;
}
