/*
 * Adapts a NativeMp3Player to the PlayerService interface. The constructor creates one player,
 * sets it to the music stream and registers this object as its completion listener, and most other
 * methods forward to that player. The data-source setters prepare the player as soon as a source
 * is set, so a source must be set before start. Playback controls pair the player call with a
 * base-class step: start and stop run the base class first, seekPosition restarts the base timer
 * after seeking, and pause stops that timer before pausing.
 */
package com.tortavio.songstudio.recording.service.impl;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.NativeMp3Player;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.recording.MusicSourceFlag;
import com.tortavio.songstudio.recording.camera.preview.VideoRecordingPreviewService;
import com.tortavio.songstudio.recording.service.AbstractPlayerServiceImpl;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;

public class AudioTrackPlayerServiceImpl extends AbstractPlayerServiceImpl implements PlayerService, PlayerService.OnCompletionListener {


    /**
     * Set only in createPlayer and stays null if construction throws; the methods that null-check
     * it then return false or -1, or do nothing.
     */
    public NativeMp3Player mediaPlayer;

    public AudioTrackPlayerServiceImpl() {
        super();
        createPlayer();
    }

    /**
     * Builds a player only when none exists, so a repeat call keeps the current one; any exception
     * is printed and swallowed.
     */
    protected void createPlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new NativeMp3Player();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Completion events come back to onCompletion, which ignores them.
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setHandler(Handler handler) {
        // The base class keeps the handler, and the same handler is also given to the player.
        super.setHandler(handler);
        if (mediaPlayer != null) {
            mediaPlayer.setHandler(handler);
        }
    }

    @Override
    public boolean setAudioDataSource(String path, int sampleRate) {
        boolean result = false;
        if (mediaPlayer != null) {
            // The null third argument is where the FromPosition overloads pass their
            // StartOffsetParams.
            result = mediaPlayer.setDataSource(path, sampleRate, null);
            // Prepare runs only after the player accepts the source; on rejection the player stays
            // unprepared and false is returned.
            if (result) {
                mediaPlayer.prepare();
            }
        }
        return result;
    }

    @Override
    public boolean setAudioDataSource(String wav_path, String accompanyPath, int sampleRate) {
        boolean result = false;
        if (mediaPlayer != null) {
            // Same flow with two inputs, the wav_path track and the accompaniment track, which
            // share one sampleRate.
            result = mediaPlayer.setDataSource(wav_path, accompanyPath, sampleRate, null);
            if (result) {
                mediaPlayer.prepare();
            }
        }
        return result;
    }


    @Override
    public int getAccompanySampleRate() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getAccompanySampleRate();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // -1 means there is no player, or the player threw IllegalStateException.
        return -1;
    }

    @Override
    public void start() {
        // The base-class start runs before the player starts; stop below uses the same order.
        super.start();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stop() {
        super.stop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * This implementation ignores the flag.
     */
    @Override
    public void setVivoHardware(boolean mIsVivoHardware) {

    }

    @Override
    public void setMusicSourceFlag(MusicSourceFlag musicSourceFlag) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setMusicSourceFlag(musicSourceFlag);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPlayerCurrentTimeMills() {
        return mediaPlayer.getCurrentTimeMills();
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }


    @Override
    public void seekPosition(float startTime, float endTime, float duration) {
        mediaPlayer.seekToPosition(startTime, endTime, duration);
        // Restarts the base-class timer after the seek; pause stops it again.
        timerStart();
    }

    @Override
    public void pause() {
        // The timer is stopped before the player pauses, so it stops counting first.
        timerStop();
        mediaPlayer.pause();

    }

    @Override
    public boolean isPaused() {
        return mediaPlayer.isPaused();
    }

    @Override
    public void setAudioEffect(AudioEffect audioEffect) {
        mediaPlayer.setAudioEffect(audioEffect);

    }

    @Override
    public void setRecordMode(RecorderService.RecordMode recordMode) {
        mediaPlayer.setRecordMode(recordMode);
    }

    @Override
    public void setAdditionVideoDataSource(String videoFile, String wavFile, AudioEffect audioEffect, float videoSingStartTime) {
        if (mediaPlayer != null) {
            mediaPlayer.setAdditionVideoDataSource(videoFile, wavFile, audioEffect, videoSingStartTime);
            // Prepared without a success check, because this player call returns no result.
            mediaPlayer.prepare();
        }
    }

    @Override
    public void setAdditionVideoDataSource(String videoFile, AudioEffect audioEffect) {
        if (mediaPlayer != null) {
            mediaPlayer.setAdditionVideoDataSource(videoFile, audioEffect);
            mediaPlayer.prepare();
        }
    }

    @Override
    public boolean setAudioDataSourceFromPosition(String path, int sampleRate, StartOffsetParams startOffsetParams) {

        boolean result = false;
        if (mediaPlayer != null) {
            // Same as setAudioDataSource, but passes the caller's start offset instead of null.
            result = mediaPlayer.setDataSource(path, sampleRate, startOffsetParams);
            if (result) {
                mediaPlayer.prepare();
            }
        }
        return result;
    }

    @Override
    public boolean setAudioDataSourceFromPosition(String wav_path, String accompanyPath, int sampleRate, StartOffsetParams startOffsetParams) {
        boolean result = false;
        if (mediaPlayer != null) {
            result = mediaPlayer.setDataSource(wav_path, accompanyPath, sampleRate, startOffsetParams);
            if (result) {
                mediaPlayer.prepare();
            }
        }
        return result;
    }

    @Override
    public void setVideoServiceCallback(VideoRecordingPreviewService videoRecordingPreviewService) {
        mediaPlayer.setVideoServiceCallback(videoRecordingPreviewService);
    }

    @Override
    public boolean hasPlayBreak() {
        if (mediaPlayer != null) {
            return mediaPlayer.hasPlayBreak();
        }
        // Reports false when there is no player; isStartOffset below does the same.
        return false;
    }

    @Override
    public boolean isStartOffset() {
        if (mediaPlayer != null) {
            return mediaPlayer.isStartOffset();
        }
        return false;
    }
}
