/*
 * Declares what a studio calls on its accompaniment player. This covers setting the song source
 * (optionally from a start offset or with a separate accompaniment path), playback control,
 * volume, track choice and the hooks used when recording video.
 */
package com.tortavio.songstudio.recording.service;

import android.os.Handler;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.recording.MusicSourceFlag;
import com.tortavio.songstudio.recording.camera.preview.VideoRecordingPreviewService;

/**
 * The accompaniment side of a studio. Times are in ms.
 */
public interface PlayerService {

    /**
     * PlayerServiceFactory's player calls the listener passed to the factory when the song ends; a
     * null listener is skipped.
     */
    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    /**
     * PlayerServiceFactory passes the studio's progress handler here.
     */
    void setHandler(Handler handler);

    boolean setAudioDataSource(String path, int sampleRate);

    boolean setAudioDataSource(String path, String accompanyPath, int sampleRate);

    boolean setAudioDataSourceFromPosition(String path, int sampleRate, StartOffsetParams startOffsetParams);

    boolean setAudioDataSourceFromPosition(String path, String accompanyPath, int sampleRate, StartOffsetParams startOffsetParams);

    void setAdditionVideoDataSource(String videoFile, String wavFile, AudioEffect audioEffect, float videoSingStartTime);

    void setAdditionVideoDataSource(String videoFile, AudioEffect audioEffect);

    /**
     * RecordingStudio.getAccompanySampleRate forwards this value and returns 0 when a studio has
     * no player.
     */
    int getAccompanySampleRate();

    void start();

    void stop();

    void pause();

    boolean isPaused();

    boolean isPlaying();

    boolean isStartOffset();

    void seekPosition(float startTime, float endTime, float duration);

    /**
     * The AudioRecord recorder reads this for every scored buffer, so loudness and pitch are
     * stamped with the player's clock.
     */
    int getPlayerCurrentTimeMills();

    void setVolume(float leftVolume, float rightVolume);

    void setVivoHardware(boolean isVivoHardware);

    /**
     * The flag's ordinal goes to the engine, so the order of MusicSourceFlag's constants matters
     * here.
     */
    void setMusicSourceFlag(MusicSourceFlag musicSourceFlag);

    void setAudioEffect(AudioEffect audioEffect);

    void setRecordMode(RecorderService.RecordMode recordMode);

    void setVideoServiceCallback(VideoRecordingPreviewService videoRecordingPreviewService);

    boolean hasPlayBreak();
}
