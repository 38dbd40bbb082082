package com.tortavio.songstudio.audioeffect;

/**
 * Equaliser presets of the effect panel; STANDARD is flat.
 */
public enum AudioEffectEQEnum {
    STANDARD, WARM, BRIGHT
}
