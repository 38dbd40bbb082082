package com.tortavio.voice;

import android.os.Handler;

import com.tortavio.speex.core.OnCompletionListener;

import java.io.File;

public interface IVoicePlayer {

    /**
     * set the handler
     */
    void setHandler(Handler handler);

    /**
     * set listener to handle the completion event
     */
    void setCompletionListener(OnCompletionListener onCompletionListener);

    /**
     * needDecrypt tells the implementation whether the file must be decrypted before playback.
     */
    void play(File audioFile, boolean needDecrypt);

    /**
     * return true if it is playing voice
     */
    boolean isPlaying();

    void stop();
}
