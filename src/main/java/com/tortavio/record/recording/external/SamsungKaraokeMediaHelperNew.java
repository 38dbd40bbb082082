/*
 * Turns a vendor KTV audio mode on and off by setting a parameter on the system AudioManager. Mic
 * volume and preset mode are not acted on.
 */
package com.tortavio.record.recording.external;

import android.content.Context;
import android.media.AudioManager;

import com.tortavio.record.model.EchoEnum;

/**
 * 三星机型的KTV模式耳返
 */
public class SamsungKaraokeMediaHelperNew implements IKaraokeHelper {
    private Context context;
    private AudioManager audioManager;
    /**
     * Package-private, so only code in this package can create it.
     */
    SamsungKaraokeMediaHelperNew(Context context){
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void openSideTone2() {
        audioManager.setParameters("Samsung_ktv_mode=1");
    }

    @Override
    public void closeDevice() {
        // Closing only sets the mode parameter back to 0; the AudioManager stays held.
        audioManager.setParameters("Samsung_ktv_mode=0");
    }

    @Override
    public void setMicVolume2(int micVolume) {

    }

    @Override
    public void setPreMode(EchoEnum echoEnum) {

    }
}
