/*
 * A device-specific recording studio that swaps in its own player and recorder services and then
 * reuses the base class's setup and recording steps. Both initRecordingResource overloads build an
 * anonymous player, give it the base class's time handler, take the shared recorder singleton, and
 * then run the base init steps. startRecording starts playback and capture first. It then hands
 * the paths and both services' sample rates to the Songstudio singleton, and finally passes the
 * vocal path to pitch correction when that is switched on.
 */
package com.tortavio.songstudio.recording;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.pitchcorrection.PitchCorrectionProcessor;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.impl.VIVOAudioRecordRecorderServiceImpl;
import com.tortavio.songstudio.recording.service.impl.ViVOAudioTrackPlayerServiceImpl;
import com.tortavio.songstudio.video.encoder.HWEncoderServerBlackListHelper;

public class VIVOCommonRecordingStudio extends CommonRecordingStudio {
    private static final String TAG = "VIVOCommonRecordingStudio";

    public VIVOCommonRecordingStudio(PlayerService.OnCompletionListener onCompletionListener, RecordingImplType mRecordingImplType, Handler handler, String sceneId, String accompanyPath) {
        super(onCompletionListener, mRecordingImplType, handler, sceneId, accompanyPath);
    }



    @Override
    @SuppressLint("LongLogTag")
    public void initRecordingResource() throws RecordingStudioException {
        // Playback completion goes straight to the listener given at construction; onPrepared does
        // nothing here.
        playerService = new ViVOAudioTrackPlayerServiceImpl() {
            @Override
            public void onCompletion() {
                VIVOCommonRecordingStudio.this.onComletionListener.onCompletion();
            }

            @Override
            public void onPrepared() {

            }
        };

        playerService.setHandler(mTimeHandler);

        // The recorder is a process-wide singleton, so every studio instance works with the same
        // recorder object.
        recorderService = VIVOAudioRecordRecorderServiceImpl.getInstance();

        // The steps run as recorder, player, record mode, then pitch correction. The other
        // overload keeps this order and differs only in passing start-offset parameters to the
        // player.
        initializeRecorder();
        initializePlayer();
        initRecordMode();
        Log.i(TAG,"vivo initRecordingResource: null");
        initializePitchCorrection();
    }
    @Override
    public void initRecordingResource(StartOffsetParams playParams) throws RecordingStudioException {
        playerService = new ViVOAudioTrackPlayerServiceImpl() {
            @Override
            public void onCompletion() {
                VIVOCommonRecordingStudio.this.onComletionListener.onCompletion();
            }

            @Override
            public void onPrepared() {

            }
        };
        playerService.setHandler(mTimeHandler);
        recorderService = VIVOAudioRecordRecorderServiceImpl.getInstance();
        initializeRecorder();
        initializePlayer(playParams);
        initRecordMode();
        initializePitchCorrection();
    }

    @Override
    public void startRecording(String accompanyPath, String vocalPath, String outPath, AudioEffect audioEffect) throws RecordingStudioException {
        // The raw vocal path is stored before anything starts, so the field holds the new path
        // even if a start call below throws.
        this.recordRawPath = vocalPath;
        // Any exception from either start call, checked or unchecked, is rethrown as a
        // StartRecordingException without its cause, and the Songstudio call below is then
        // skipped.
        try {
            playerService.start();
            recorderService.start();
        } catch (Exception e) {
            throw new StartRecordingException();
        }

        // The accompaniment rate comes from the player and the capture rate from the recorder, and
        // they are passed as two separate values.
        Songstudio.getInstance().startRecording(
                isNeedVocalDetect,
                path,
                accompanyPath,
                vocalPath,
                outPath,
                false,
                playerService.getAccompanySampleRate(),
                recorderService.getSampleRate(), audioEffect);

        // The vocal PCM path reaches the pitch-correction processor only while the global flag is
        // set.
        if (HWEncoderServerBlackListHelper.isUsePitchCorrection) {
            PitchCorrectionProcessor.getInstatnce().setVocalPcmPath(vocalPath);
        }
    }
}
