package com.tortavio.songstudio.recording.exception;

/**
 * The audio input or its output file could not be configured.
 */
public class AudioConfigurationException extends RecordingStudioException {

    public AudioConfigurationException() {
        super("audio configuration failed");
    }
}
