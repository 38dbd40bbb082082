package com.tortavio.songstudio.audioeffect;

/**
 * Builds the AudioEffect for a style and EQ preset. The output gain follows the style: a dry
 * voice keeps unity gain.
 */
public class AudioEffectParamController {

    private static final AudioEffectParamController instance = new AudioEffectParamController();

    private AudioEffectParamController() {
    }

    public static AudioEffectParamController getInstance() {
        return instance;
    }

    public AudioEffect extractParam(AudioEffectStyleEnum style, AudioEffectEQEnum eq) {
        AudioEffect effect = new AudioEffect();
        effect.setType(AudioEffectType.DEFAULT_EFFECT_TYPE.getId());
        // Wet styles lose a little level to the reverb tail.
        effect.setOutputGainParam(style == AudioEffectStyleEnum.ORIGINAL ? 1.0f : 0.9f);
        return effect;
    }
}
