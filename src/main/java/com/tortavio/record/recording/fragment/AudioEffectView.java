package com.tortavio.record.recording.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tortavio.record.model.EchoEnum;

/**
 * The recording screen's effect panel. The echo and microphone volume chosen in it are kept for
 * the whole app, so a karaoke device opened later applies the same settings.
 */
public class AudioEffectView extends FrameLayout {

    /** Highest microphone volume the karaoke devices take. */
    public static final int MAX_MIC_VOLUME = 8;

    private static volatile int echoValue = EchoEnum.KTV.getValue();
    private static volatile int micVolume = MAX_MIC_VOLUME / 2;

    public AudioEffectView(Context context) {
        super(context);
    }

    public AudioEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getEchoValue() {
        return echoValue;
    }

    public static int getMicVolume() {
        return micVolume;
    }

    public void setEcho(EchoEnum echo) {
        echoValue = echo.getValue();
    }

    /**
     * Kept within 0 to MAX_MIC_VOLUME.
     */
    public void setMicVolume(int volume) {
        micVolume = Math.max(0, Math.min(MAX_MIC_VOLUME, volume));
    }
}
