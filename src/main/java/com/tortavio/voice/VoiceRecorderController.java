/*
 * Wraps a Speex or an Opus recorder, chosen at construction. Only the chosen recorder is created,
 * and every IVoiceRecorder call is forwarded to it under the same useOpus check, so the codec
 * stays fixed for the instance's lifetime.
 */
package com.tortavio.voice;

import android.os.Handler;

import com.tortavio.message.models.VoiceMessage;

public class VoiceRecorderController implements IVoiceRecorder {

    public static int sampleRate;
    public static float volumeScale;

    private boolean useOpus = false;

    private SpeexRecorderController speexRecorder;
    private OpusRecorderController opusRecorder;

    /**
     * The handler goes only to the recorder that is built; the other field stays null and is never
     * reached because useOpus does not change afterwards.
     */
    public VoiceRecorderController(boolean useOpus, Handler handler) {
        this.useOpus = useOpus;
        if (this.useOpus) {
            opusRecorder = new OpusRecorderController(handler);
        } else {
           speexRecorder = new SpeexRecorderController(handler);
        }
    }

    @Override
    public void startRecording() {
        if (useOpus) {
            opusRecorder.startRecording();
        } else {
            speexRecorder.startRecording();
        }
    }

    @Override
    public void stopRecording() throws Exception {
        if (useOpus) {
            opusRecorder.stopRecording();
        } else {
            speexRecorder.stopRecording();
        }
    }


    @Override
    public int getVolume() {
        if (useOpus) {
            return opusRecorder.getVolume();
        } else {
            return speexRecorder.getVolume();
        }
    }

    @Override
    public VoiceMessage getRecordedMessage() {
        if (useOpus) {
            return opusRecorder.getRecordedMessage();
        } else {
            return speexRecorder.getRecordedMessage();
        }
    }

    @Override
    public boolean isRecording() {
        if (useOpus) {
            return opusRecorder.isRecording();
        } else {
            return speexRecorder.isRecording();
        }
    }

}
