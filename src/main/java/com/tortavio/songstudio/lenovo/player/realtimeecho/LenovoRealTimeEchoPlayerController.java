/*
 * Drives a real-time echo audio player by forwarding playback commands to the wet audio player and
 * reporting progress to a Handler supplied through setHandler. While playing, a Timer posts the
 * current time, which is the player position plus offset, every 50 ms as message 730. The result
 * of the player's background audio-file check is posted as CHECK_AUDIO_FILE_FLAG, with arg1 1 for
 * success and 0 for failure. The playing state reported here is the controller's own flag, set by
 * play and restart and cleared by pause and stop. Sound is produced only after setAudioDataSource
 * succeeds, because that call prepares the track and starts merging.
 */
package com.tortavio.songstudio.lenovo.player.realtimeecho;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.player.IPlayerController;
import com.tortavio.songstudio.player.realtimeecho.RealTimeEchoPlayerController;
import com.tortavio.songstudio.record.mutedetector.OnCheckAudioMuteListener;

import java.util.Timer;
import java.util.TimerTask;

public class LenovoRealTimeEchoPlayerController extends RealTimeEchoPlayerController implements LenovoWetAudioPlayer.OnBufferingUpdateListener,
		LenovoWetAudioPlayer.OnCompletionListener, LenovoWetAudioPlayer.OnPreparedListener, IPlayerController,
		OnCheckAudioMuteListener {
	public LenovoWetAudioPlayer mediaPlayer;
	private Handler mHander;
	public static final int CHECK_AUDIO_FILE_FLAG = 1190943;
	private boolean isPlaying = false;
	private Timer mTimer;
	/**
	 * Added to the reported current time and duration, but not to
	 * getPlayerCurrentTimeWithoutOffset.
	 */
	public int offset = 0;
	private TimerTask myTimerTask = null;

	@Override
	public long getCurrentTimeMills() {
		return mediaPlayer.getCurrentTimeMills();
	}

	class MusicTimerTask extends TimerTask {

		@Override
		public void run() {
			int currentDuration = getPlayerCurrentTime();
			// A time of 0 is never posted, so nothing is sent before the position advances or when
			// reading it failed.
			if (currentDuration != 0 && mHander != null) {
				mHander.sendMessage(mHander.obtainMessage(730, currentDuration, 0));
			}
		}

	}

	public LenovoRealTimeEchoPlayerController(int mMergerId, int mSampleRateInHz, String tmpFilepath) {
		// Any exception while building the player is dropped, leaving mediaPlayer null; the
		// methods that check for null then do nothing.
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new LenovoWetAudioPlayer(mMergerId, mSampleRateInHz, tmpFilepath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setCheckAudioFileListener(this);
			}
		} catch (Exception ie) {

		}
	}

	@Override
	public int getPlayerCurrentTime() {
		try {
			return mediaPlayer.getCurrentTimeMills() + offset;
		} catch (Exception ie) {
			ie.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getCurrentPlayFrame() {
		try {
			return mediaPlayer.getCurrentPlayFrame();
		} catch (Exception ie) {
			ie.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getPlayerDuration() {
		try {
			return mediaPlayer != null ? mediaPlayer.getDuration() + offset : 0;
		} catch (Exception ie) {
			ie.printStackTrace();
			return 0;
		}
	}

	@Override
	public boolean setAudioDataSource(MergeMusicInfo aMergeMusicInfo, int sampleRateInHz, int skipNumBytes) {
		boolean isSuccess = mediaPlayer.setDataSource(aMergeMusicInfo, sampleRateInHz, skipNumBytes);
		// Preparing builds the audio track and starts the merge thread, so it only runs once the
		// merger has accepted the source.
		if (isSuccess)
			mediaPlayer.prepare();
		return isSuccess;
	}

	@Override
	public void restart() {
		try {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
		isPlaying = true;
		// Unlike play, an existing timer is kept, because timerStart does nothing when one is
		// already running.
		timerStart();
	}

	@Override
	public void play() {
		// Stopping first guarantees a fresh timer whose first tick fires immediately.
		timerStop();
		isPlaying = true;
		timerStart();
		try {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
	}

	@Override
	public void pause() {
		timerStop();
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
		isPlaying = false;
	}

	@Override
	public void stop() {
		timerStop();
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
		isPlaying = false;
	}

	@Override
	public void release() {
		timerStop();
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
	}

	private void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (myTimerTask != null) {
			myTimerTask.cancel();
			myTimerTask = null;
		}
	}

	/**
	 * At most one timer exists at a time; ticks start at once and repeat every 50 ms on the
	 * timer's own thread.
	 */
	private void timerStart() {
		if (mTimer == null) {
			mTimer = new Timer();
			myTimerTask = new MusicTimerTask();
			mTimer.schedule(myTimerTask, 0, 50);
		}
	}

	@Override
	public void onBufferingUpdate(LenovoWetAudioPlayer audioTrackPlayer, int percent) {
	}

	@Override
	public void onCompletion(LenovoWetAudioPlayer audioTrackPlayer) {
	}

	@Override
	public void onPrepared(LenovoWetAudioPlayer audioTrackPlayer) {
	}

	@Override
	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public void setHandler(Handler handler) {
		this.mHander = handler;
	}

	@Override
	public void setAudioEffect(AudioEffect audioEffect) {
		mediaPlayer.setAudioEffect(audioEffect);
	}

	@Override
	public void seekToPosition(float factor) {
		mediaPlayer.seekToPosition(factor);
	}

	@Override
	public void mergeMusic() {
		mediaPlayer.mergeMusic();
	}

	@Override
	public void moveAudioTrack(float offsetMills) {
		mediaPlayer.moveAudioTrack(offsetMills);
	}

	@Override
	public void prepare() {
		mediaPlayer.prepare();
	}

	@Override
	public int getPlayerCurrentTimeWithoutOffset() {
		try {
			return mediaPlayer.getCurrentTimeMills();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Called from the player's checking thread; arg1 is 1 here, while onFail sends 0.
	 */
	@Override
	public void onSuccess() {
		if (mHander != null) {
			mHander.sendMessage(mHander.obtainMessage(CHECK_AUDIO_FILE_FLAG, 1, -1));
		}
	}

	@Override
	public void onFail() {
		if (mHander != null) {
			mHander.sendMessage(mHander.obtainMessage(CHECK_AUDIO_FILE_FLAG, 0, -1));
		}
	}

	@Override
	public int getRealTimeEachoMergerRate() {
		if (mediaPlayer != null) {
			return mediaPlayer.getRealTimeEachoMergerRate();
		}
		// Without a player, merge progress is reported as 100.
		return 100;
	}
}
