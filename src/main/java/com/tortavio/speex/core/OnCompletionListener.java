package com.tortavio.speex.core;

/**
 * Called when a voice message has played to its end.
 */
public interface OnCompletionListener {

    void onCompletion();
}
