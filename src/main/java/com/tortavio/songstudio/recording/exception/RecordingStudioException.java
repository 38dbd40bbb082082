package com.tortavio.songstudio.recording.exception;

/**
 * Base of the failures a recording studio reports while setting up or starting.
 */
public class RecordingStudioException extends Exception {

    public RecordingStudioException(String message) {
        super(message);
    }
}
