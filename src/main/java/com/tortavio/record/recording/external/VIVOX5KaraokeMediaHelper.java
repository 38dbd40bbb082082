/*
 * Drives a vendor KaraokeMediaHelper. Opening enables KTV mode, sets the play and record sources,
 * and applies the current echo and mic settings from AudioEffectView. Closing resets the play
 * source, disables the mode and drops the helper.
 */
package com.tortavio.record.recording.external;

import android.content.Context;
import android.util.Log;

import com.tortavio.record.model.EchoEnum;
import com.tortavio.record.recording.fragment.AudioEffectView;
import com.vivo.mediatune.KaraokeMediaHelper;

public class VIVOX5KaraokeMediaHelper implements IKaraokeHelper {
    /**
     * Every call below is gated on helper being non-null and helper.isKtvModeAvailable() being true.
     */
    KaraokeMediaHelper helper;

    public VIVOX5KaraokeMediaHelper(Context context){
        this.helper = new KaraokeMediaHelper(context);
    }
    @Override
    public void openSideTone2() {
        if (helper != null && helper.isKtvModeAvailable()) {
            helper.enableKtvMode();
            helper.setPlaySource(1);
            helper.setRecSource(0);
            // Preset and volume are applied after the mode is enabled, using the values
            // AudioEffectView currently holds.
            setPreMode(EchoEnum.getEnum(AudioEffectView.getEchoValue()));
            setMicVolume2(AudioEffectView.getMicVolume());
        }
    }

    @Override
    public void closeDevice() {
        if (helper != null && helper.isKtvModeAvailable()) {
            helper.setPlaySource(0);
            helper.disableKtvMode();
            // With helper null, every later call on this object does nothing, including a new
            // openSideTone2.
            helper = null;
        }
    }

    @Override
    public void setPreMode(EchoEnum echoEnum) {
        if (helper != null && helper.isKtvModeAvailable()) {
            // KTV sends 4, HIGH 3, LOW 2 and NONE 1. RECORD and VALLEY reach default and send
            // nothing.
            switch(echoEnum) {
                case KTV: Log.i("VIVOX5_helper", "setPreModeParam KTV");
                    helper.setPresetEffect(2+2);
                    break;
                case HIGH: Log.i("VIVOX5_helper", "setPreModeParam HIGH");
                    helper.setPresetEffect(2+1);
                    break;
                case LOW: Log.i("VIVOX5_helper", "setPreModeParam LOW");
                    helper.setPresetEffect(2);
                    break;
                case NONE: Log.i("VIVOX5_helper", "setPreModeParam NONE");
                    helper.setPresetEffect(1);
                default:
                    break;
            }
        }
    }

    @Override
    public void setMicVolume2(int micVolume) {
        if (helper != null && helper.isKtvModeAvailable()) {
            // Only 0 to 8 inclusive are forwarded; 9 or -1 is dropped without notice.
            if (0 <= micVolume && micVolume <= 8) {
                helper.setMicVolume(micVolume);
            }
        }
    }
}
