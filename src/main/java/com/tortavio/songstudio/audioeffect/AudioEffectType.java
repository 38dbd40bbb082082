package com.tortavio.songstudio.audioeffect;

/**
 * Effect type ids as the engine reads them from AudioEffect.getType().
 */
public enum AudioEffectType {
    DEFAULT_EFFECT_TYPE(0),
    LENOVO_EFFECT_TYPE(1);

    private final int id;

    AudioEffectType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
