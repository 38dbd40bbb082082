/*
 * Holds one entry of the reverb and pitch panel: integer pitch and reverb amounts, a position, an
 * enabled flag, a type and an audio effect style. Only pitch and enabled can be changed after
 * construction. Position, reverb, type and style are fixed once built.
 */
package com.tortavio.record.complete.widget.ReverbPitch;

import com.tortavio.songstudio.audioeffect.AudioEffectStyleEnum;

/**
 * Item of Reverb & Pitch Panel
 */

public class ReverbPitchItem {

    protected int pitch;

    protected int reverb;

    protected int position;
    protected boolean enabled;

    /**
     * A no-argument instance keeps TIP as its type, with zero pitch, reverb and position,
     * disabled, and a null effect style.
     */
    protected ReverbPitchType type = ReverbPitchType.TIP;
    private AudioEffectStyleEnum effectStyle;

    public ReverbPitchItem() {
    }

    public ReverbPitchItem(int pitch, int reverb, int position, ReverbPitchType type, boolean enabled, AudioEffectStyleEnum audioEffectStyleEnum) {
        this.pitch = pitch;
        this.reverb = reverb;
        this.position = position;
        this.type = type;
        this.enabled = enabled;
        this.effectStyle = audioEffectStyleEnum;
    }

    public ReverbPitchItem(int pitch, int reverb, ReverbPitchType type, boolean enabled, AudioEffectStyleEnum audioEffectStyleEnum) {
        // Items built without a position get -1.
        this(pitch, reverb, -1, type, enabled, audioEffectStyleEnum);
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getReverb() {
        return reverb;
    }

    public ReverbPitchType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AudioEffectStyleEnum getEffectStyle() {
        return effectStyle;
    }

    /**
     * Each constant carries a display name and an int code that runs 0 to 5 in declaration order,
     * so PITCH gives 0 and MINE gives 5.
     */
    public enum ReverbPitchType {
        PITCH("变声", 0),
        TIP("中间提示框", 1),
        REVERB("混响", 2),
        FREE("自由混响", 3),
        AUTO("自动和声", 4),
        MINE("我的音效", 5);
        private int value = 0;
        private String name = null;

        ReverbPitchType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Always false for this class.
     */
    public boolean isRemovable() {
        return false;
    }
}
