/*
 * Drives a PCMPlayer for the UI. The constructor creates the player on the music stream with this
 * object as its completion listener. setAudioDataSource sets and prepares the file, and play,
 * pause, restart and stop forward to the player. While playing, a Timer ticks every 50 ms and
 * sends the current time and duration, both shifted by offset, to a Handler as message 730.
 * setHandler must be called before playback starts. The controller's own isPlaying records the
 * last command, apart from the player's flag.
 */
package com.tortavio.songstudio.player.pcm;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.player.IPlayerController;

import java.util.Timer;
import java.util.TimerTask;

public class PCMPlayerController implements IPlayerController,PCMPlayer.OnBufferingUpdateListener,
		PCMPlayer.OnCompletionListener, PCMPlayer.OnPreparedListener {
	public PCMPlayer mediaPlayer;
	private Timer mTimer;
	private boolean isPlaying = false;
	private Handler mHander;
	/** 增减时间偏移量，以豪秒为单位 **/
	public int offset = 0;

	public PCMPlayerController() {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new PCMPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(this);
			}
		} catch (Exception e) {

		}
	}
	public int getCurrentTimeMills(){
		return mediaPlayer.getCurrentTimeMills();
	}
	/**
	 * Any exception gives 0, as happens once the player's stop has dropped its track.
	 */
	public int getPlayerCurrentTime() {
		try {
			return mediaPlayer.getCurrentTimeMills() + offset;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
    public int getCurrentPlayFrame(){
        try {
            return mediaPlayer.getCurrentPlayFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
	public int getPlayerDuration() {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.getDuration() + offset;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getPlayerCurrentTimeWithoutOffset() {
		try {
			return mediaPlayer.getCurrentTimeMills();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onCompletion(PCMPlayer mediaPlayer) {

	}

	public boolean setAudioDataSource(String path, int sampleRate, int channels) {
		// prepare runs only after a successful open; it starts the reader, which waits for play or
		// restart.
		boolean result = mediaPlayer.setDataSource(path, sampleRate, channels);
		if (result) {
			mediaPlayer.prepare();
		}
		return result;
	}

	public void pause() {
		timerStop();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		isPlaying = false;
	}
	public void restart() {
		try {
			// start is skipped when the player already reports playing.
			if(!mediaPlayer.isPlaying()){
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		isPlaying = true;
		timerStart();
	}

	public void play() {
		// timerStart does nothing while a timer exists, so the old one is cancelled first to give
		// a fresh schedule.
		timerStop();
		isPlaying = true;
		timerStart();
		try {
			if (mediaPlayer != null&&!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		timerStop();
		try {
			if (mediaPlayer != null) {
				// The player's stop releases the track and closes the file, so playback needs a
				// new setAudioDataSource afterwards.
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		isPlaying = false;
	}

	/**
	 * Both timer and task are cancelled and cleared, which lets timerStart build new ones.
	 */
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

	private void timerStart() {
		if (mTimer == null) {
			mTimer = new Timer();
			myTimerTask = new MusicTimerTask();
			// The first run is immediate and later runs come every 50 ms, on the Timer's own
			// thread.
			mTimer.schedule(myTimerTask, 0, 50);
		}

	}

	private TimerTask myTimerTask = null;

	class MusicTimerTask extends TimerTask {
		@Override
		public void run() {
			int current = getPlayerCurrentTime();
			// A time of 0 is not sent; this covers an error return or a track that has not
			// advanced yet.
			if (current != 0) {
				// Message 730 carries the current time in arg1 and the duration in arg2, both in
				// milliseconds.
				mHander.sendMessage(mHander.obtainMessage(730, current, getPlayerDuration()));
			}
		}
	}


	public PCMPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setHandler(Handler handler) {
		this.mHander = handler;
	}

	@Override
	public void onPrepared(PCMPlayer mediaPlayer) {

	}
	@Override
	public void onBufferingUpdate(PCMPlayer mp, int percent) {

	}

	public void seekToPosition(float progressDecimal) {
		try {
			// The seek happens only while the player's flag is set, so a seek made while paused is
			// ignored.
			if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
				mediaPlayer.seekToPosition(progressDecimal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
