/*
 * Implements the karaoke helper as a no-op for these devices. Each method only writes a log line,
 * and the constructor ignores its context.
 */
package com.tortavio.record.recording.external;

import android.content.Context;

import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.record.model.EchoEnum;

public class HuaweiKaraokeMediaHelper implements IKaraokeHelper{
    private final String tag = "HuaweiKaraokeMediaHelper";

    public HuaweiKaraokeMediaHelper(Context context) {

    }

    @Override
    public void openSideTone2() {
        KTVLog.log(tag, "enter HuaweiKaraokeMediaHelper openSideTone()....");
    }

    @Override
    public void closeDevice() {
        KTVLog.log(tag, "enter HuaweiKaraokeMediaHelper closeMeituDevice()....");
    }

    @Override
    public void setPreMode(EchoEnum echoEnum) {
        KTVLog.log(tag, "enter HuaweiKaraokeMediaHelper setPreModeParam()....");
    }

    @Override
    public void setMicVolume2(int volume) {
        // The volume is logged but not applied.
        KTVLog.log(tag, "enter HuaweiKaraokeMediaHelper setMicVolume()....micVolume=" + volume);
    }
}
