/*
 * Recording without accompaniment: only a recorder service exists, and the playback queries return
 * fixed values. initRecordingResource builds the service, loads metadata and the processor, then
 * sets the mode and pitch correction. startRecording needs that service and starts it before the
 * native engine. destroyRecordingResource stops it and nulls the field, after which pause and seek
 * do nothing and isPaused and isStart return false.
 */
package com.tortavio.songstudio.recording;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.exception.InitRecorderFailException;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.factory.RecorderServiceFactory;

public class UnAccomRecordingStudio extends RecordingStudio {


    public UnAccomRecordingStudio(RecordingImplType recordingImplType) {
        super(recordingImplType);
    }

    @Override
    public void initRecordingResource() throws RecordingStudioException {
        // The kind of service is chosen by recordingImplType through the shared factory.
        recorderService = RecorderServiceFactory.getInstance().getRecorderService(recordingImplType);
        recorderService.initMetaData(getRecordExtraMetaDataDefault());
        if (!recorderService.initAudioRecorderProcessor()) {
            // A false result from the processor setup aborts before the mode and pitch correction
            // are set.
            throw new InitRecorderFailException();
        }
        initRecordMode();
        initializePitchCorrection();
    }

    @Override
    public void startRecording(String vocalTempPath, String accompanyPath, String scoringPath, AudioEffect audioEffect) throws RecordingStudioException {

        // accompanyPath is kept as the raw recording path.
        this.recordRawPath = accompanyPath;
        try {
            recorderService.start();
        } catch (Exception e) {
            // Any start failure is rethrown without its cause, and the native engine is not
            // started.
            throw new StartRecordingException();
        }
        // The empty accompaniment path, true and a rate of 0 mark that nothing is played; only the
        // recorder's sample rate is real.
        Songstudio.getInstance().startRecording(isNeedVocalDetect, "", vocalTempPath, accompanyPath, scoringPath, true, 0, recorderService.getSampleRate(), audioEffect);
    }


    @Override
    public void destroyRecordingResource() {

        if (recorderService != null) {
            recorderService.stop();

            recorderService.destoryAudioRecorderProcessor();
            recorderService=null;
        }


    }

    @Override
    public void seekPosition(float position, float speedRate, float pitchRate) {

        if (recorderService != null) {
            // There is no playback to move, so a seek only resumes the recorder.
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
            // The start state comes from the recorder, since there is no player.
            return recorderService.isStart();
        }
        return false;
    }

    @Override
    public int getAccompanySampleRate() {
        return 0;
    }

    @Override
    public boolean isStartOffset() {
        return false;
    }

    @Override
    protected RecorderService.RecordMode getRecordMode() {
        // UNACCOM_AUDIO, as opposed to the COMMON_AUDIO used by the accompanied studio.
        return RecorderService.RecordMode.UNACCOM_AUDIO;
    }
}
