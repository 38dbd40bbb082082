package com.tortavio.songstudio.recording;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.pitchcorrection.PitchCorrectionProcessor;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.video.encoder.HWEncoderServerBlackListHelper;

import java.io.File;

/**
 * A recording session: a recorder, an accompaniment player where the song has one, and the
 * engine that writes the take. Subclasses set the services up and decide how pause, seek and the
 * start state follow them; the setters here act only on services that exist.
 */
public abstract class RecordingStudio {

    protected RecorderService recorderService;
    protected PlayerService playerService;
    protected RecordingImplType recordingImplType;
    /** The vocal PCM file of the take, 16-bit mono at the recorder's rate. */
    protected String recordRawPath;
    protected boolean isNeedVocalDetect = false;

    public RecordingStudio(RecordingImplType recordingImplType) {
        this.recordingImplType = recordingImplType;
    }

    public abstract void initRecordingResource() throws RecordingStudioException;

    /**
     * Studios without accompaniment have no position to start from.
     */
    public void initRecordingResource(StartOffsetParams startOffsetParams) throws RecordingStudioException {
        initRecordingResource();
    }

    public abstract void startRecording(String vocalTempPath, String vocalPcmPath, String wavPath,
                                        AudioEffect audioEffect) throws RecordingStudioException;

    public abstract void destroyRecordingResource();

    public abstract void seekPosition(float position, float speedRate, float pitchRate);

    public abstract void pause();

    public abstract boolean isPaused();

    public abstract boolean isStart();

    protected abstract RecorderService.RecordMode getRecordMode();

    /**
     * Stops the player and the recorder, then lets the engine finish the take's files.
     */
    public void stopRecording() {
        if (playerService != null) {
            playerService.stop();
        }
        if (recorderService != null) {
            recorderService.stop();
        }
        Songstudio.getInstance().stopRecording();
    }

    public boolean isStartOffset() {
        return false;
    }

    public int getAccompanySampleRate() {
        return playerService != null ? playerService.getAccompanySampleRate() : 0;
    }

    public int getAudioBufferSize() {
        return recorderService != null ? recorderService.getAudioBufferSize() : 0;
    }

    public int getRecordSampleRate() {
        return recorderService.getSampleRate();
    }

    /**
     * Length of the vocal file in ms: 16-bit mono, e.g. 88200 bytes at 44100 Hz are 1000 ms.
     * 0 before recording started.
     */
    public int calRecordDuration() {
        if (recordRawPath == null || recorderService == null) {
            return 0;
        }
        long bytes = new File(recordRawPath).length();
        return (int) (bytes / 2 * 1000 / recorderService.getSampleRate());
    }

    public void setVivoHardware(boolean isVivoHardware) {
        if (playerService != null) {
            playerService.setVivoHardware(isVivoHardware);
        }
    }

    public void setAccompanyVolume(float leftVolume, float rightVolume) {
        if (playerService != null) {
            playerService.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * In-ear monitoring is done by the engine.
     */
    public void setEarphoneVolume(float volume) {
        Songstudio.getInstance().setEarphoneVolume(volume);
    }

    public void headset(boolean isHeadset) {
        Songstudio.getInstance().setHeadset(isHeadset);
    }

    public void setMusicSourceFlag(MusicSourceFlag musicSourceFlag) {
        if (playerService != null) {
            playerService.setMusicSourceFlag(musicSourceFlag);
        }
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        if (playerService != null) {
            playerService.setAudioEffect(audioEffect);
        }
    }

    protected RecordExtraMetaData getRecordExtraMetaDataDefault() {
        return new RecordExtraMetaData();
    }

    /**
     * Tells the player whether it plays for audio or video, which decides if it drives the video
     * encoder.
     */
    protected void initRecordMode() {
        if (playerService != null) {
            playerService.setRecordMode(getRecordMode());
        }
    }

    /**
     * Readies pitch correction for the take when the server turned it on.
     */
    protected void initializePitchCorrection() {
        if (HWEncoderServerBlackListHelper.isUsePitchCorrection && recorderService != null) {
            PitchCorrectionProcessor.getInstatnce().init(recorderService.getSampleRate());
        }
    }
}
