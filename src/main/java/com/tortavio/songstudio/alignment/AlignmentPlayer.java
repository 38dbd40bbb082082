/*
 * Plays half a second of silence and then a half-second stereo cue through a streaming AudioTrack
 * fed from a background thread, and tells its listener when the cue has played unless it was
 * stopped first. The caller sets the stream type, calls setDataSource and then prepare, which
 * builds the track and starts the thread idle. start() sets the shared playing flag that lets the
 * thread write. The samples come from static arrays of AlignmentRecordController, so those must be
 * filled before start(). stop() may be called from any thread or from the player thread itself,
 * and it ends by dropping the track and thread references.
 */
package com.tortavio.songstudio.alignment;

import android.media.AudioFormat;
import android.media.AudioTrack;

public class AlignmentPlayer {

	private AudioTrack audioTrack;
	Thread playerThread;
	private int sampleRateInHz = -1;
	private boolean isPlaying = false;
	private int audioStreamType = -1;
	private static int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private OnCompletionListener onCompletionListener = null;

	/**
	 * Volatile so that the player thread's loops see a stop() made on another thread and exit.
	 */
	private volatile boolean isStop = false;
	private int duration = 0;

	private int currentPlayTimeMills = 0;
	/**
	 * Static, so shared by every instance; each new player thread resets it to 0 and adds 500 once
	 * the silence is written.
	 */
	public static int playedMillis = 0;

	public void setAudioStreamType(int streamType) {
		this.audioStreamType = streamType;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}



	/**
	 * Only fixes the rate at 44100 Hz; prepare() needs this first because the track is sized and
	 * opened with this rate.
	 */
	public boolean setDataSource() {
		/*
		 * 具体采样率
		 */
		sampleRateInHz = 44100;
		return true;
	}

	public void prepare() {
		isStop = false;
		// Cleared before the thread starts: cleared in the thread, it could undo a start() that
		// came first.
		isPlaying = false;
		initAudioTrack();
		startPlayerThread();
	}

	private void initAudioTrack() {

		// The buffer is the platform minimum for 44.1 kHz stereo 16-bit, and MODE_STREAM lets the
		// thread push samples with write() while the track plays.
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);

		audioTrack = new AudioTrack(audioStreamType, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes,
				AudioTrack.MODE_STREAM);

	}

	private void startPlayerThread() {
		playerThread = new Thread(new PlayerThread(), "PlayerThread");
		playerThread.start();
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void start() {
		if (audioTrack != null) {
			// The lock is the class object, so it is shared by all instances; the player thread
			// reads the flag under the same lock.
			synchronized (AlignmentPlayer.class) {
				audioTrack.play();
				isPlaying = true;
			}
		}
	}

	public void pause() {
		if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.pause();
		}

	}

	public void stop() {
		// The flag makes repeat calls do nothing, which matters because the player thread calls
		// stop() after its loop even when another thread already has.
		if (!isStop) {
			isStop = true;
			try {
				// the player thread calls stop() itself and must not wait for its own end
				if (playerThread != null && playerThread != Thread.currentThread())
					playerThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (audioTrack != null) {
				if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
					audioTrack.pause();
					audioTrack.flush();
				}
				audioTrack.setPlaybackPositionUpdateListener(null);
			}
			closeAudioTrack();
			destroy();
		}
	}

	public void destroy() {
		playerThread = null;
		audioTrack = null;
	}

	public void release() {
		stop();
	}

	private void closeAudioTrack() {
		if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			try {
				audioTrack.stop();
				audioTrack.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Converts head position in frames to ms, e.g. 22050 frames at 44100 Hz gives 500; needs a
	 * track, so it is only valid between prepare() and stop().
	 */
	public int getCurrentTimeMills() {
		return audioTrack.getPlaybackHeadPosition() * 1000 / sampleRateInHz;
	}

	public int getCurrentPosition() {
		return currentPlayTimeMills;
	}

	public int getDuration() {
		return duration * 1000;
	}

	public int getCurrentPlayFrame() {
		return audioTrack.getPlaybackHeadPosition();
	}

	class PlayerThread implements Runnable {
		public void run() {
			playedMillis = 0;
			try {


				if (audioTrack != null
						&& audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
	                // Polls until start() sets the flag or stop() ends the loop, yielding rather
	                // than sleeping while idle.
	                while (!isStop) {
						boolean isPlayingNow = false;
						synchronized (AlignmentPlayer.class) {
							isPlayingNow = isPlaying;
						}
	                    if (isPlayingNow) {

							// The record controller's 44100 zero shorts are 22050 stereo frames,
							// or 0.5 s of silence; in stream mode write() blocks until the track
							// has taken the data.
							audioTrack.write(AlignmentRecordController.emptyOffsetData, 0,
									AlignmentRecordController.emptyOffsetData.length);
						playedMillis += 500;
							audioTrack.write(AlignmentRecordController.accompanyForPlayData, 0,
									AlignmentRecordController.accompanyForPlayData.length);

							// 44100 / 1000 is integer 44, so with playedMillis at 500 this is 44 *
							// 1000 = 44000 frames, just short of the 44100 written.
							int totalSamples = (int) (sampleRateInHz / 1000
									* (playedMillis+500));

	                        int currentPlayFrame = (audioTrack
									.getPlaybackHeadPosition());
							// wait until the written data has been played
							while (currentPlayFrame < totalSamples && !isStop) {
								currentPlayFrame = (audioTrack.getPlaybackHeadPosition());
								try {
	                                Thread.sleep(5);
	                            } catch (Exception e) {
	                            }
	                        }
	                        // One pass only: once the cue has played, the loop exits without
	                        // writing again.
	                        break;
	                    } else {
	                        Thread.yield();
	                    }
	                }
				}


				if (!isStop)
					onCompletionListener.onCompletion(AlignmentPlayer.this);
				stop();

			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	interface OnPreparedListener {

		void onPrepared(AlignmentPlayer mp);
	}

	interface OnCompletionListener {

		void onCompletion(AlignmentPlayer mp);
	}

	interface OnBufferingUpdateListener {

		void onBufferingUpdate(AlignmentPlayer mp, int percent);
	}
}
