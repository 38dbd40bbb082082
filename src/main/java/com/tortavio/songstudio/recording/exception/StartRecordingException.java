package com.tortavio.songstudio.recording.exception;

/**
 * The player or the recorder failed to start.
 */
public class StartRecordingException extends RecordingStudioException {

    public StartRecordingException() {
        super("The player or the recorder failed to start.");
    }
}
