/*
 * Drives a recording against an accompaniment: a player service plays the track at path, with
 * originalSongPath as a second source when it is not blank, while a recorder service captures the
 * voice, with optional scoring and pitch correction. initRecordingResource builds both services
 * and sets up the recorder, with scoring tied to the player when a type was given, before loading
 * the player's source, then sets the mode and pitch correction. startRecording starts the player
 * and then the recorder, and hands both sample rates to the native engine. isStart is the player's
 * playing flag, so pause and seek act only while it plays, and the scoring time is the player
 * position minus the recorder latency.
 */
package com.tortavio.songstudio.recording;

import android.os.Handler;
import android.util.Log;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.recording.exception.InitPlayerFailException;
import com.tortavio.songstudio.recording.exception.InitRecorderFailException;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.pitchcorrection.PitchCorrectionProcessor;
import com.tortavio.songstudio.recording.scoring.ScoringType;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.factory.PlayerServiceFactory;
import com.tortavio.songstudio.recording.service.factory.RecorderServiceFactory;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;
import com.tortavio.songstudio.video.encoder.HWEncoderServerBlackListHelper;

public class CommonRecordingStudio extends RecordingStudio implements IScoreRecordingStudio {

    private static final String TAG = "CommonRecordingStudio";
    protected PlayerService.OnCompletionListener onComletionListener;
    protected String originalSongPath;
    protected Handler mTimeHandler;
    protected String path;
    /**
     * The latency last read in getScoringRenderTimeMills; -1 until that first runs.
     */
    protected int latency = -1;
    /**
     * Null means no scoring; initScoringType must be called before initRecordingResource for
     * scoring to be wired.
     */
    protected ScoringType scoringType = null;

    public CommonRecordingStudio(PlayerService.OnCompletionListener onComletionListener, RecordingImplType recordingImplType,
                                 Handler timeHandler,
                                 String path, String originalSongPath) {
        super(recordingImplType);
        this.onComletionListener = onComletionListener;
        this.mTimeHandler = timeHandler;
        this.path = path;
        this.originalSongPath = originalSongPath;
    }

    protected void initializeRecorder() throws RecordingStudioException {

        recorderService.initMetaData(getRecordExtraMetaDataDefault());
        if (scoringType != null) {
            // Scoring is set up only when a type was given, and it receives the player service.
            recorderService.initScoring(playerService, scoringType);
        }
        recorderService.initSmartGuide();
        if (!recorderService.initAudioRecorderProcessor()) {
            // A failed processor setup aborts before the player is given any source.
            throw new InitRecorderFailException();
        }
    }

    protected void initializePlayer() throws RecordingStudioException {
        boolean initResult = false;

        // A blank original path counts as absent: for example "  " trims to length 0, takes the
        // else branch and loads only the accompaniment.
        if (originalSongPath != null && originalSongPath.trim().length() > 0) {
            // Both sources are given the recorder's fixed SAMPLE_RATE_IN_HZ.
            initResult = playerService.setAudioDataSource(path, originalSongPath, AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ);
        } else {
            initResult = playerService.setAudioDataSource(path, AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ);
        }

        if (!initResult) {
            throw new InitPlayerFailException();
        }

    }

    /**
     * Same as initializePlayer(), except that the player starts from the position held in
     * startOffsetParams.
     */
    protected void initializePlayer(StartOffsetParams startOffsetParams) throws RecordingStudioException {
        boolean initResult = false;

        if (originalSongPath != null && originalSongPath.trim().length() > 0) {
            initResult = playerService.setAudioDataSourceFromPosition(path, originalSongPath, AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ,startOffsetParams);
        } else {
            initResult = playerService.setAudioDataSourceFromPosition(path, AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ,startOffsetParams);
        }

        if (!initResult) {
            throw new InitPlayerFailException();
        }

    }

    @Override
    public void initRecordingResource() throws RecordingStudioException {

        // Both services come from factories keyed by recordingImplType; the player also receives
        // the completion listener and the time handler.
        playerService = PlayerServiceFactory.getInstance().getPlayerService(onComletionListener, recordingImplType, mTimeHandler);
        recorderService = RecorderServiceFactory.getInstance().getRecorderService(recordingImplType);
        initializeRecorder();
        initializePlayer();
        initRecordMode();
        initializePitchCorrection();
    }
    @Override
    public void initRecordingResource(StartOffsetParams startOffsetParams) throws RecordingStudioException {

        playerService = PlayerServiceFactory.getInstance().getPlayerService(onComletionListener, recordingImplType, mTimeHandler);
        recorderService = RecorderServiceFactory.getInstance().getRecorderService(recordingImplType);
        initializeRecorder();
        initializePlayer(startOffsetParams);
        initRecordMode();
        initializePitchCorrection();
    }

    @Override
    public void startRecording(String vocalTempPath, String accompanyPath, String scoringPath, AudioEffect audioEffect) throws RecordingStudioException {

        this.recordRawPath = accompanyPath;
        try {

            // The player starts before the recorder; if either throws, the error becomes
            // StartRecordingException and the native engine is not started.
            playerService.start();
            recorderService.start();
        } catch (Exception e) {
            throw new StartRecordingException();
        }
        // Unlike the unaccompanied studios, this passes the accompaniment path, false, and the
        // player's accompaniment sample rate.
        Songstudio.getInstance().startRecording(isNeedVocalDetect, path, vocalTempPath, accompanyPath, scoringPath, false, playerService.getAccompanySampleRate(), recorderService.getSampleRate(), audioEffect);
        if (HWEncoderServerBlackListHelper.isUsePitchCorrection) {
            // Pitch correction is pointed at accompanyPath as its vocal PCM path only when the
            // global flag is set.
            PitchCorrectionProcessor.getInstatnce().setVocalPcmPath(accompanyPath);
        }
    }

    @Override
    public void destroyRecordingResource() {
        // The score processor is flagged while recorderService is still present, before either
        // service is stopped.
        setDestroyScoreProcessorFlag(true);

        if (playerService != null) {

            playerService.stop();
        }
        if (recorderService != null) {

            recorderService.stop();
            // Unlike the unaccompanied studios, the service fields are not cleared here, so they
            // still refer to the stopped services.
            recorderService.destoryAudioRecorderProcessor();
        }
    }

    @Override
    public void initScoringType(ScoringType scoringType) {
        this.scoringType = scoringType;
    }


    @Override
    public void getRenderData(long timeMills, float[] dst) {
        if (recorderService != null) {
            // dst is filled by the recorder service; without one it is left untouched.
            recorderService.getRenderData(timeMills, dst);
        }
    }

    @Override
    public void setDestroyScoreProcessorFlag(boolean flag) {
        if (recorderService != null) {
            recorderService.setDestroyScoreProcessorFlag(flag);
        }
    }

    @Override
    public long getScoringRenderTimeMills() {
        long lineTime = 0;
        if (recorderService != null && playerService != null) {

            // Latency is looked up for the current player time, then the position is read again.
            // For example, at 10000 ms with a latency of 150 the result is 9850. Without both
            // services the result is 0.
            latency = recorderService.getLatency(playerService.getPlayerCurrentTimeMills());
            lineTime = playerService.getPlayerCurrentTimeMills() - latency;
        }

        return lineTime;
    }

    @Override
    public void resetScoreProcessor() {
        if (recorderService != null) {
            recorderService.resetScoreProcessor();
        }
    }

    @Override
    protected RecorderService.RecordMode getRecordMode() {
        return RecorderService.RecordMode.COMMON_AUDIO;
    }

    @Override
    public void seekPosition(float position, float speedRate, float pitchRate) {
        // isStart follows the player, so a seek is dropped while the player is not playing.
        if (!isStart()) {
            return;
        }

        if (playerService != null) {
            // The player seeks first, then the recorder resumes.
            playerService.seekPosition(position, speedRate, pitchRate);
        }
        if (recorderService != null) {
            recorderService.continueRecord();
        }
    }


    @Override
    public void pause() {
        Log.i(TAG, "pause()... isStart()=" + isStart());
        // A pause is ignored while the player is not playing.
        if (!isStart()) {
            return;
        }
        if (playerService != null) {

            playerService.pause();
        }
        if (recorderService != null) {
            recorderService.pause();
        }
    }

    @Override
    public boolean isPaused() {

        // The paused state comes from the player, not from the recorder.
        if (playerService != null) {
            return playerService.isPaused();
        }
        return false;
    }

    @Override
    public boolean isStart() {
        if (playerService != null) {
            return playerService.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isStartOffset() {
        if (playerService != null) {
            return playerService.isStartOffset();
        }
        return false;
    }

}
