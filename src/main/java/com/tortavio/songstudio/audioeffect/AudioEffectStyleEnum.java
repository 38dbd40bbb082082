package com.tortavio.songstudio.audioeffect;

/**
 * Reverb styles of the effect panel; ORIGINAL leaves the voice dry.
 */
public enum AudioEffectStyleEnum {
    ORIGINAL, KTV, STUDIO, CONCERT
}
