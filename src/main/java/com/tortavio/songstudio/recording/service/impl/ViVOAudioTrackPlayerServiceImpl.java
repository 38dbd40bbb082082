/*
 * Wraps one VIVONativeMp3Player and exposes it through the PlayerService contract for
 * accompaniment playback. The constructor creates the player on the music stream and registers
 * this object as its completion listener. setHandler gives the same Handler to both the base class
 * and the player. The data-source setters that return a boolean pass paths, the recorder sample
 * rate and an optional start offset to the player, and call prepare only when setDataSource
 * succeeds, so start should follow a successful setter. pause and seekPosition also stop and
 * restart the base class timer, which keeps its ticks in step with playback.
 */
package com.tortavio.songstudio.recording.service.impl;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.player.vivo.accompany.VIVONativeMp3Player;
import com.tortavio.songstudio.recording.MusicSourceFlag;
import com.tortavio.songstudio.recording.camera.preview.VideoRecordingPreviewService;
import com.tortavio.songstudio.recording.service.AbstractPlayerServiceImpl;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;

/**
 * 基于VIVONativeMp3Player的伴奏播放服务
 *
 */
public class ViVOAudioTrackPlayerServiceImpl extends AbstractPlayerServiceImpl implements
		PlayerService, PlayerService.OnCompletionListener, PlayerService.OnPreparedListener
{

	/**
	 * Left null if creating the player throws, because the constructor only prints the exception;
	 * the guarded methods then do nothing or return defaults, while the unguarded ones dereference
	 * it directly.
	 */
	public VIVONativeMp3Player mediaPlayer;

	public ViVOAudioTrackPlayerServiceImpl()
	{
		try
		{
			if (mediaPlayer == null)
			{
				mediaPlayer = new VIVONativeMp3Player();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The onCompletion in this class is empty; VIVOCommonVideoRecordingStudio
				// overrides it in an anonymous subclass to forward the event to its own listener.
				mediaPlayer.setOnCompletionListener(this);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

    @Override
    public void setHandler(Handler handler){
        // The base class and the player each keep this handler; the studio calls this before the
        // recorder or any data source is set up.
        super.setHandler(handler);
        mediaPlayer.setHandler(handler);
    }

	@Override
	public boolean setAudioDataSource(String audioFileSource, int sampleRate)
	{
        // Passes null where setAudioDataSourceFromPosition passes real StartOffsetParams.
        boolean result = mediaPlayer.setDataSource(audioFileSource, sampleRate, null);
        if (result)
        {
            // prepare runs only after a successful setDataSource; on false the player stays
            // unprepared and the caller gets false.
            mediaPlayer.prepare();
        }
		return result;
	}

	@Override
	public boolean setAudioDataSource(String originalPlayPath,
			String accompanyPlayPath, int recorderSampleRate)
	{

        // Two-track form: the studio uses it when it has a second path, and the single-path form
        // otherwise.
        boolean result = mediaPlayer.setDataSource(originalPlayPath, accompanyPlayPath, recorderSampleRate,null);
        if (result) {
            mediaPlayer.prepare();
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
        // -1 is returned when there is no player or it throws IllegalStateException; the studio
        // hands this value straight to the native video encoder.
        return -1;
    }

	

	@Override
	public void start()
	{
        // The base class starts first, then the player; an IllegalStateException from the player
        // is only printed, so callers see no failure.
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
    public void stop()
    {
        super.stop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setMusicSourceFlag(MusicSourceFlag flag) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setMusicSourceFlag(flag);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


	/**
	 * Intentionally empty here; the recording studio supplies the real behaviour by overriding it.
	 */
	@Override
	public void onCompletion()
	{

	}

	@Override
	public void onPrepared()
	{
	}

	@Override
	public int getPlayerCurrentTimeMills()
	{
		return mediaPlayer.getCurrentTimeMills();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume)
	{
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}

	/**
	 * seek调用函数*
	 */
	@Override
    public void seekPosition(float toProgress, float fromTempoAudioProgress, float toTempoAudioProgress)
	{
        // The player seeks first, then the base timer is restarted, undoing the timerStop done in
        // pause.
        mediaPlayer.seekToPosition(toProgress, fromTempoAudioProgress, toTempoAudioProgress);
        timerStart();
	}

	@Override
	public void pause()
	{
        // The timer stops before the player pauses, so no further ticks are reported for the
        // paused span.
        timerStop();
        mediaPlayer.pause();
     }

	@Override
	public boolean isPaused()
	{
		return this.mediaPlayer.isPaused();
    }

	@Override
	public boolean isStartOffset() {
		// Always false, even after setAudioDataSourceFromPosition received a start offset.
		return false;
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
    public void setAdditionVideoDataSource(String accompanySource, String addtionalAudioDataSource, AudioEffect tempoEffect, float tempoScale) {
        // prepare is called unconditionally, because these setters report no result to check.
        if (mediaPlayer != null) {
            mediaPlayer.setAdditionVideoDataSource(accompanySource, addtionalAudioDataSource, tempoEffect, tempoScale);
            mediaPlayer.prepare();
        }
    }
	@Override
	public void setAdditionVideoDataSource(String originalPlayPath,
										   AudioEffect tempoEffect) {
		if (mediaPlayer != null) {
			mediaPlayer.setAdditionVideoDataSource(originalPlayPath,tempoEffect);
			mediaPlayer.prepare();
		}
	}


	/**
	 * 带开始时间的设置音频数据源
	 * @param startOffsetParams 开始时间参数
     */
	@Override
	public boolean setAudioDataSourceFromPosition(String audioFileSource, int recorderSampleRate, StartOffsetParams startOffsetParams) {
		// Stays false when there is no player, so the caller treats it as a failed setup.
		boolean result = false;
		if (mediaPlayer != null) {
			result = mediaPlayer.setDataSource(audioFileSource, recorderSampleRate, startOffsetParams);
			if (result) {
				mediaPlayer.prepare();
			}
		}
		return result;
	}

	/**
	 * 带开始时间的设置多音轨文件源
	 * @param startOffsetParams 开始时间参数
     */
	@Override
	public boolean setAudioDataSourceFromPosition(String originalPlayPath, String accompanyPlayPath, int recorderSampleRate, StartOffsetParams startOffsetParams) {
		boolean result = false;
		if (mediaPlayer != null) {
			result = mediaPlayer.setDataSource(originalPlayPath, accompanyPlayPath, recorderSampleRate, startOffsetParams);
			if (result) {
				mediaPlayer.prepare();

			}
		}
		return result;
	}

	@Override
	public void setVideoServiceCallback(VideoRecordingPreviewService videoService) {
		// The studio calls this instead of starting the video itself when recording begins
		// mid-song, so the player can trigger video start.
		mediaPlayer.setVideoServiceCallback(videoService);
	}

	@Override
	public boolean hasPlayBreak() {
		// Without a player, no play break is reported.
		if (mediaPlayer != null) {
			return mediaPlayer.hasPlayBreak();
		}
		return false;
	}

	@Override
	public void setVivoHardware(boolean needVivoHardware) {
		if(mediaPlayer != null){
			mediaPlayer.setVivoHardware(needVivoHardware);
		}
	}


}
