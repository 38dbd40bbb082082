/*
 * Recording studio without an accompaniment player: only a recorder service is built, started and
 * paused, and the native engine is started in its auto-rap mode. initRecordingResource must run
 * before startRecording, which uses the service it creates. destroyRecordingResource stops and
 * frees that service and clears the field, after which the state queries return false. Unlike its
 * parent, it does not set up pitch correction.
 */
package com.tortavio.songstudio.recording;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.exception.InitRecorderFailException;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.factory.RecorderServiceFactory;

public class AutoRapRecordingStudio extends UnAccomRecordingStudio {

    public AutoRapRecordingStudio(RecordingImplType recordingImplType) {
        super(recordingImplType);
    }

    @Override
    public void initRecordingResource() throws RecordingStudioException {
        // This comes first, since every later call in the class uses the service built here.
        recorderService = RecorderServiceFactory.getInstance().getRecorderService(recordingImplType);
        recorderService.initMetaData(getRecordExtraMetaDataDefault());
        if (!recorderService.initAudioRecorderProcessor()) {
            throw new InitRecorderFailException();
        }
        initRecordMode();
    }

    @Override
    public void startRecording(String vocalTempPath, String accompanyPath, String scoringPath, AudioEffect audioEffect) throws RecordingStudioException {

        // The accompanyPath argument is kept as the raw recording path, as no accompaniment is
        // played here.
        this.recordRawPath = accompanyPath;
        try {

            recorderService.start();
        } catch (Exception e) {
            // Any failure to start is rethrown as StartRecordingException without its cause, and
            // the native engine is then not started.
            throw new StartRecordingException();
        }

        // The empty accompaniment path, the true flag and an accompaniment rate of 0 reflect that
        // there is no player; only the recorder's own sample rate is passed.
        Songstudio.getInstance().startAutoRapRecording(isNeedVocalDetect, "", vocalTempPath, accompanyPath, scoringPath, true, 0, recorderService.getSampleRate(), audioEffect);
    }


    @Override
    public void destroyRecordingResource() {

        if (recorderService != null) {
            recorderService.stop();

            recorderService.destoryAudioRecorderProcessor();
            // Cleared so that later pause, isPaused and isStart calls see null and either do
            // nothing or return false.
            recorderService=null;
        }


    }


    @Override
    public int getAccompanySampleRate() {
        // There is no accompaniment, so its rate is reported as 0.
        return 0;
    }

    @Override
    public boolean isStartOffset() {
        return false;
    }

    @Override
    protected RecorderService.RecordMode getRecordMode() {
        return RecorderService.RecordMode.UNACCOM_AUDIO;
    }

    @Override
    public void seekPosition(float position, float speedRate, float pitchRate) {
        if (recorderService != null) {
            // With nothing to seek, a seek only resumes recording; the position, speed and pitch
            // are ignored.
            recorderService.continueRecord();
        }
    }


    @Override
    public void pause() {

        if (recorderService != null) {
            recorderService.pause();
        }
    }

    @Override
    public boolean isPaused() {

        if (recorderService != null) {
            return recorderService.isPaused();
        }
        return false;
    }
    @Override
    public boolean isStart() {
        if (recorderService != null) {
            return recorderService.isStart();
        }
        return false;
    }


}
