package com.tortavio.songstudio.recording.service;

import com.tortavio.songstudio.recording.RecordExtraMetaData;
import com.tortavio.songstudio.recording.exception.AudioConfigurationException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.scoring.ScoringType;

/**
 * The microphone side of a studio: captures the voice, hands it to the recording engine and, when
 * asked, scores it against the player's clock.
 */
public interface RecorderService {

    enum RecordMode {
        COMMON_AUDIO, UNACCOM_AUDIO, COMMON_VIDEO, UNACCOM_VIDEO
    }

    void initMetaData(RecordExtraMetaData metaData) throws AudioConfigurationException;

    void initScoring(PlayerService playerService, ScoringType scoringType);

    void initSmartGuide();

    boolean initAudioRecorderProcessor();

    void destoryAudioRecorderProcessor();

    void start() throws StartRecordingException;

    void stop();

    void pause();

    void continueRecord();

    boolean isPaused();

    boolean isStart();

    int getSampleRate();

    /** Size of the capture buffer in bytes, 0 before initMetaData. */
    int getAudioBufferSize();

    /** How far, in ms, the captured voice lags the player at the given player time. */
    int getLatency(int playerTimeMills);

    void getRenderData(long timeMills, float[] dst);

    void resetScoreProcessor();

    void setDestroyScoreProcessorFlag(boolean flag);

    boolean isAllowScoreProcess();
}
