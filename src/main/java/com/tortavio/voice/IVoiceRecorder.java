package com.tortavio.voice;

import com.tortavio.message.models.VoiceMessage;

/**
 * stopRecording can throw, so callers must handle failure when they end a recording.
 */
public interface IVoiceRecorder {

    /**
     * start the record.
     */
    void startRecording();

    /**
     * stop the record.
     */
    void stopRecording() throws Exception;

    /**
     *
     * @return the volume
     */
    int getVolume();

    /**
     *
     * @return the message stored the audio information.
     */
    VoiceMessage getRecordedMessage();

    /**
     *
     * @return whether recording is happening
     */
    boolean isRecording();

}
