package com.tortavio.songstudio.recording.exception;

/**
 * The live publisher could not connect to its push address.
 */
public class InitLivePublisherFailException extends RecordingStudioException {

    public InitLivePublisherFailException() {
        super("The live publisher could not connect to its push address.");
    }
}
