package com.tortavio.voice;

import android.os.Handler;

/**
 * Records voice messages in the Opus format (".opus" files). The Opus codec is native and can't be
 * had, so the frames are coded by the Java stand-in of com.tortavio.speex.core.Speex.
 */
public class OpusRecorderController extends FrameVoiceRecorder {

    public OpusRecorderController(Handler handler) {
        super(handler);
    }

    @Override
    protected String getExtension() {
        return ".opus";
    }
}
