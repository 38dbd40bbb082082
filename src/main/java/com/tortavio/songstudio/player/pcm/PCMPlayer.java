/*
 * Plays a raw 16-bit PCM file through an AudioTrack in stream mode. A background reader thread
 * pulls chunks from a RandomAccessFile and writes them to the track. The calls must come in order:
 * setAudioStreamType and setDataSource, then prepare, which builds the track and starts the
 * reader, then start and pause. The reader and the control methods share isPlaying under the
 * PCMPlayer.class lock, and they share isStop as the reader's exit condition. stop ends the
 * reader, waits for it unless stop is running on the reader itself, releases the track and closes
 * the file. The play time is the track's head position plus a seek offset.
 */
package com.tortavio.songstudio.player.pcm;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PCMPlayer {

	/**
	 * Static and overwritten by initAudioTrack with the track's minimum buffer size; the reader's
	 * chunk is ten times this value.
	 */
	private static int DECODE_BUFFER_SIZE = 1024 * 16;

	/**
	 * Static, so setDataSource on any instance changes it for every instance.
	 */
	private static int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	private int sampleRateInHz = 44100;

	private boolean isPlaying = false;

	private AudioTrack audioTrack;

	/**
	 * Stays -1 unless setAudioStreamType is called; passed as the stream type when the track is
	 * built.
	 */
	private int audioStreamType = -1;

	Thread decodeMp3Thread;

	private RandomAccessFile fileInputStream;

	private OnCompletionListener onCompletionListener = null;

	/**
	 * Ends the reader loop when true and makes repeated stop calls return at once; setDataSource
	 * and prepare clear it.
	 */
	private boolean isStop = false;
	private File pcmFile;
	private int duration = 0;
	private long pcmFileLength = 0;
	/**
	 * Milliseconds added to the track head position; it can be negative after a seek.
	 */
	private int seekTimeMills = 0;
	private int channels;

	public void setAudioStreamType(int audioStreamType) {
		this.audioStreamType = audioStreamType;
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public boolean setDataSource(String dataPath, int sampleRate, int channels) {
		isStop = false;
		sampleRateInHz = sampleRate;
		this.channels = channels;
		if (channels == 2)
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		else
			channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		try {
			pcmFile = new File(dataPath);
			pcmFileLength = pcmFile.length();
			// The length in bytes is divided by the bytes per second; 176400 bytes at 44100 Hz in
			// stereo give 176400000 / 176400 = 1000 ms.
			duration = (int) (pcmFileLength * 1000 / (sampleRateInHz * channels * 2));
			seekTimeMills = 0;
			// The reader closes this stream when it finishes, and stop closes it as well, so each
			// prepare needs a fresh setDataSource.
			fileInputStream = new RandomAccessFile(pcmFile, "r");
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the file in chunks on its own thread and hands each chunk to the track once playback
	 * is allowed.
	 */
	class DecodeMp3Thread implements Runnable {
		private byte[] samples;

		public void run() {
			try {
				// The buffer size depends on the value that initAudioTrack set in prepare before
				// this thread started.
				samples = new byte[DECODE_BUFFER_SIZE * 10];
				try {
					while (!isStop) {
						int samplesReaded = fileInputStream.read(samples);
						// read returns -1 at the end of the file, which ends the loop and leads to
						// the completion step below.
						if (samplesReaded <= 0)
							break;
						// While the track is null or uninitialised, chunks are read and dropped.
						if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
							// The loop yields until start sets isPlaying, so a chunk is never lost
							// while paused.
							while (true) {
								boolean flag;
								synchronized (PCMPlayer.class) {
									flag = isPlaying;
								}
								if (flag) {
									audioTrack.write(samples, 0, samplesReaded);
									break;
								} else {
									Thread.yield();
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileInputStream != null) {
							fileInputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// This runs only when the end of the file was reached without stop; it calls the
				// listener without a null check, so one must be set, and then calls stop from this
				// thread.
				if (!isStop) {
					onCompletionListener.onCompletion(PCMPlayer.this);
					stop();
				}
			} catch (Error e) {
				e.printStackTrace();
			}
			samples = null;

		}
	}

	public void prepare() {
		isStop = false;
		// Cleared before the reader starts, so it waits for start() before writing; cleared in
		// the reader instead, it could undo a start() that came first.
		isPlaying = false;
		initAudioTrack();
		startDecode();
	}

	private void startDecode() {
		decodeMp3Thread = new Thread(new DecodeMp3Thread(), "DecodeMp3Thread");
		decodeMp3Thread.start();
	}

	private void initAudioTrack() {
		// The same minimum is used as the track's own buffer size.
		DECODE_BUFFER_SIZE = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

		audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, DECODE_BUFFER_SIZE,
				AudioTrack.MODE_STREAM);
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void start() {
		if (audioTrack != null) {
			// Play and the flag are set under the lock the reader uses, so the reader sees
			// isPlaying only after play has been called.
			synchronized (PCMPlayer.class) {
				audioTrack.play();
				isPlaying = true;
			}
		}
	}

	public void pause() {
		if (audioTrack != null) {
			if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				audioTrack.pause();
			}
			// The reader holds its chunk until start() sets the flag again.
			synchronized (PCMPlayer.class) {
				isPlaying = false;
			}
		}
	}

	public void stop() {
		if (isStop) {
			return;
		}
		// If prepare never ran, or stop already cleared the track, nothing is done and isStop
		// stays false.
		if (audioTrack != null) {
			if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				audioTrack.stop();
			}
			// Forced true so a paused reader leaves its wait loop; the reader itself calls stop()
			// at the end of the file and must not wait for its own end.
			isPlaying = true;
			isStop = true;
			try {
				if (decodeMp3Thread != null && decodeMp3Thread != Thread.currentThread()) {
					// Since isStop and isPlaying are both set, the reader leaves after its current
					// write.
					decodeMp3Thread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (audioTrack != null) {
				if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
					audioTrack.pause();
					audioTrack.flush();
				}
				audioTrack.setPlaybackPositionUpdateListener(null);
			}
			closeAudioTrack();
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the references are dropped, so start and pause do nothing afterwards.
			destroy();
		}
	}

	public void destroy() {
		decodeMp3Thread = null;
		audioTrack = null;
	}

	public void release() {
		stop();
	}

	private void closeAudioTrack() {
		if (audioTrack != null) {
			if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				try {
					audioTrack.stop();
					audioTrack.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void seekToPosition(float progressDecimal) {
		// Rounded down to a whole frame so reads start on the first channel's 16-bit sample. 0.5
		// of 1003 bytes in mono gives 501, which becomes 500.
		long seekPosition = (long) (progressDecimal * pcmFileLength);
		try {
			// Two bytes per sample times the channel count, so 4 for stereo.
			long frameBytes = channels * 2L;
			if (seekPosition % frameBytes != 0) {
				seekPosition -= seekPosition % frameBytes;
			}
			// Kept so the current time counts from the seek point; the frames the track has already
			// played are taken off, as getCurrentTimeMills adds them back.
			seekTimeMills = (int) (seekPosition * 1000 / (sampleRateInHz * channels * 2))
					- (int) (audioTrack.getPlaybackHeadPosition() * 1000L / sampleRateInHz);
			// The reader's next read starts at this position.
			fileInputStream.seek(seekPosition);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getCurrentTimeMills() {
		// The head position counts frames, so 22050 frames at 44100 Hz give 500 ms before the seek
		// offset is added.
		return (int) (audioTrack.getPlaybackHeadPosition() * 1000L / sampleRateInHz) + seekTimeMills;
	}

	public int getDuration() {
		return duration;
	}

	public int getCurrentPlayFrame() {
		return audioTrack.getPlaybackHeadPosition();
	}

	/**
	 * PCMPlayer itself calls only OnCompletionListener; the other two interfaces are never invoked
	 * here.
	 */
	interface OnBufferingUpdateListener {

		void onBufferingUpdate(PCMPlayer mp, int percent);
	}

	interface OnCompletionListener {
		void onCompletion(PCMPlayer mp);
	}

	interface OnPreparedListener {
		void onPrepared(PCMPlayer mediaPlayer);
	}
}
