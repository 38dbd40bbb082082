package com.tortavio.songstudio.record.mutedetector;

/**
 * Result of checking a take for sound: onFail when the file is missing, empty or silent.
 */
public interface OnCheckAudioMuteListener {

    void onSuccess();

    void onFail();
}
