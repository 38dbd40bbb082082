/*
 * Unaccompanied recording that also publishes live: after the parent's recorder setup it opens a
 * live publisher with the given URL and bit rate, two channels and the recorder's fixed sample
 * rate. A negative return destroys the publisher and raises InitLivePublisherFailException.
 * Starting a recording works as in the parent, and audio effect changes go to the live effect
 * call.
 */
package com.tortavio.songstudio.recording;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.exception.InitLivePublisherFailException;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;

public class LiveUnAccomRecordingStudio extends UnAccomRecordingStudio {

    private String publishUrl;
    /**
     * Default of 64000 bits per second, which the constructor overwrites with its argument.
     */
    private int bitRate = 64 * 1000;
    /**
     * Publishing is always in two channels.
     */
    private int audioChannels = 2;

    public LiveUnAccomRecordingStudio(RecordingImplType recordingImplType, String publishUrl, int bitRate) {
        super(recordingImplType);
        this.publishUrl = publishUrl;
        this.bitRate = bitRate;

    }

    @Override
    public void initRecordingResource() throws RecordingStudioException {
        super.initRecordingResource();

        int ret = Songstudio.getInstance().initLivePublisher(publishUrl, bitRate, audioChannels, AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ, false);
        if (ret < 0) {
            // The publisher is freed before throwing; the recorder set up by the parent is not
            // torn down here.
            Songstudio.getInstance().destroyLivePublisher();
            throw new InitLivePublisherFailException();
        }
    }

    @Override
    public void startRecording(String vocalTempPath, String accompanyPath, String scoringPath, AudioEffect audioEffect) throws RecordingStudioException {

        this.recordRawPath = accompanyPath;
        try {

            recorderService.start();
        } catch (Exception e) {
            throw new StartRecordingException();
        }

        Songstudio.getInstance().startRecording(isNeedVocalDetect, "", vocalTempPath, accompanyPath, scoringPath, true, 0, recorderService.getSampleRate(), audioEffect);
    }

    @Override
    public void setAudioEffect(AudioEffect audioEffect) {
        // The effect is applied to the live path through Songstudio rather than through the
        // parent.
        Songstudio.getInstance().setLiveAudioEffect(audioEffect);
    }

    @Override
    public void destroyRecordingResource() {
        super.destroyRecordingResource();

    }

}
