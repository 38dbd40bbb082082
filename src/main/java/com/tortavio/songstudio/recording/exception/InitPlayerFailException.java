package com.tortavio.songstudio.recording.exception;

/**
 * The accompaniment player rejected its data source.
 */
public class InitPlayerFailException extends RecordingStudioException {

    public InitPlayerFailException() {
        super("The accompaniment player rejected its data source.");
    }
}
