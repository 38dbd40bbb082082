package com.tortavio.voice;

import android.os.Handler;

/**
 * Records voice messages in the Speex format (".spx" files). The Speex codec is native and can't be
 * had, so the frames are coded by the Java stand-in of com.tortavio.speex.core.Speex.
 */
public class SpeexRecorderController extends FrameVoiceRecorder {

    public SpeexRecorderController(Handler handler) {
        super(handler);
    }

    @Override
    protected String getExtension() {
        return ".spx";
    }
}
