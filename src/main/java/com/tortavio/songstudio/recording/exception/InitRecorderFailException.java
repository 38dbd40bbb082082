package com.tortavio.songstudio.recording.exception;

/**
 * The recorder could not set up its processor.
 */
public class InitRecorderFailException extends RecordingStudioException {

    public InitRecorderFailException() {
        super("The recorder could not set up its processor.");
    }
}
