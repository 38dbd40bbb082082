package com.tortavio.record.recording.external;

import android.content.Context;

import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.record.model.EchoEnum;

/**
 * Every method only writes a log line and sends nothing to any device.
 */
public class HuaweiKaraokeMediaHelper implements IKaraokeHelper{
    private final String tag = "HuaweiKaraokeMediaHelper";

    /**
     * The context is ignored.
     */
    public HuaweiKaraokeMediaHelper(Context context) {

    }

    @Override
    public void openSideTone2() {
        KTVLog.b(tag, "enter HuaweiKaraokeMediaHelper openSideTone()....");
    }

    @Override
    public void closeDevice() {
        KTVLog.b(tag, "enter HuaweiKaraokeMediaHelper closeMeituDevice()....");
    }

    @Override
    public void setPreMode(EchoEnum echoEnum) {
        KTVLog.b(tag, "enter HuaweiKaraokeMediaHelper setPreModeParam()....");
    }

    @Override
    public void setMicVolume2(int volume) {
        KTVLog.b(tag, "enter HuaweiKaraokeMediaHelper setMicVolume()....micVolume=" + volume);
    }
}
