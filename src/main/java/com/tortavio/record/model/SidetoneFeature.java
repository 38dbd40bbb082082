/*
 * Switches two sidetone settings by passing key=1 or key=0 strings to the system AudioManager.
 * Each setter stores its flag first and then pushes the matching parameter.
 */
package com.tortavio.record.model;

import android.content.Context;
import android.media.AudioManager;

import com.tortavio.context.KTVApplication;

/**
 * 耳返相关
 */
public class SidetoneFeature {

    private boolean hisingMode = false;
    private boolean hisingEnabled = false;
    private AudioManager audioManager = null;

    public SidetoneFeature(Context context) {
        hisingMode = false;
        hisingEnabled = false;
        // The context argument is not used here; the AudioManager comes from the application-wide
        // context.
        audioManager = (AudioManager) KTVApplication.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setHisingMode(boolean hisingMode) {
        this.hisingMode = hisingMode;
        audioManager.setParameters("is-hising-mode=" + (this.hisingMode ? 1 : 0));
    }

    public void setHisingEnabled(boolean hisingEnabled) {
        this.hisingEnabled = hisingEnabled;
        audioManager.setParameters("enable-hising-mode=" + (this.hisingEnabled ? 1 : 0));
    }
}
