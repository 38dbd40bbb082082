/*
 * Lists sound presets, each pairing an int code with a float value, and maps an int code back to
 * its preset.
 */
package com.tortavio.record.model;

public enum  SoundEnum {

    NONE(0, 1.0F),
    CAT(1, 2.0F),
    DOG(2, 0.75F),
    BABY(3, 1.5F);

    private int echo;

    private float value;

    private SoundEnum(int echo, float value) {
        this.echo = echo;
        this.value = value;
    }

    public int getEcho() {
        return this.echo;
    }

    public float getValue() {
        return this.value;
    }

    /**
     * Codes 0 to 3 select the matching constant. Any other code gives NONE, whose value is 1.0F,
     * so 7 returns NONE.
     */
    public static SoundEnum getEnum(int value) {
        SoundEnum soundEnum;
        switch (value) {
            case 0:
                soundEnum = NONE;
                break;
            case 1:
                soundEnum = CAT;
                break;
            case 2:
                soundEnum = DOG;
                break;
            case 3:
                soundEnum = BABY;
                break;
            default:
                soundEnum = NONE;
        }
        return soundEnum;
    }
}
