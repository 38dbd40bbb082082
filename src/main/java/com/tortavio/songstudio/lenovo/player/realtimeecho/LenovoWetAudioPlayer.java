/*
 * Plays audio produced by an echo merger. A merge thread pulls sample blocks from the merger and
 * writes them to a streaming 16-bit stereo AudioTrack only while isPlaying is set. The expected
 * call order is setDataSource, which sizes the buffer and initialises the merger, then prepare,
 * which builds the track and starts the thread. After that, start and pause toggle the track and
 * the flag the thread waits on. isStop ends the merge thread; stop, seekToPosition and the thread
 * share it along with isPlaying, the track and actualOffsetTimeMills. Reported time comes from the
 * track's frame counter plus the seek and move offsets.
 */
package com.tortavio.songstudio.lenovo.player.realtimeecho;

import android.media.AudioTrack;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.merger.RealTimeEchoMerger;
import com.tortavio.songstudio.player.realtimeecho.RealTimeEchoPlayer;
import com.tortavio.songstudio.record.mutedetector.OnCheckAudioMuteListener;

import java.io.File;

public class LenovoWetAudioPlayer {

	public static final String TAG = "SongStudioConsumer";

	/**
	 * 음성 뒤처리 합성자.
	 */
	private RealTimeEchoMerger merger;

	private int sampleRateInHz = -1;

	private static int channelConfig = android.media.AudioFormat.CHANNEL_OUT_STEREO;
	private static int audioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
	private int bufferSize;
	private Thread mergeThread;
	private volatile boolean isPlaying = false;
	private AudioTrack audioTrack;
	private int audioStreamType = -1;

	private OnCompletionListener onCompletionListener = null;
	private OnCheckAudioMuteListener onCheckFileListener = null;
	private volatile boolean isStop = false;
	private int duration = 0;

	private boolean isAudioFileChecked = false;

	public LenovoWetAudioPlayer(int mergerId, int sampleRateInHz, String tmpFilepath) {
		merger = Songstudio.getInstance().getLenovoRealTimeEachoMerger(mergerId, tmpFilepath);
	}

	public void setAudioStreamType(int streamType) {
		audioStreamType = streamType;
	}

	public  void setCheckAudioFileListener(OnCheckAudioMuteListener listener){
		this.onCheckFileListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public boolean setDataSource(MergeMusicInfo aMergeMusicInfo, int sampleRateInHz, int skipNumBytes) {
		checkAudioFile(aMergeMusicInfo.getAudioPath());
		this.sampleRateInHz = sampleRateInHz;
		bufferSize = AudioTrack.getMinBufferSize(this.sampleRateInHz, channelConfig, audioFormat);
		// Rounded up to a multiple of 16: a minimum of 3528 becomes 3536.
		while (bufferSize % 16 != 0) {
			bufferSize += 1;
		}
		// A negative result means the merger rejected the source; duration is read only after a
		// successful init.
		if (merger.init(aMergeMusicInfo, bufferSize, skipNumBytes) < 0) {
			return false;
		}
		duration = merger.getTotalTimeMills();
		return true;
	}

	private void checkAudioFile(final String audioPath) {
		// Only the first data source is checked. The check runs on its own thread and reports to
		// onCheckFileListener, which must be set before this call.
		if (!isAudioFileChecked){
			isAudioFileChecked = true;
			new Thread(){
				public void run(){
					File file = new File(audioPath);
					boolean flag = false;
					// A missing file counts as a failure without asking the merger.
					if (file != null && file.exists()) {
						flag = merger.checkAudioFile(audioPath);
					}
					if(flag){
						onCheckFileListener.onSuccess();
					} else {
						onCheckFileListener.onFail();
					}
				};
			}.start();
		}
		
	}

	/**
	 * 음악재생준비
	 * 
	 */
	public void prepare() {
		isPlaying = false;
		isStop = false;
		// A new track counts from 0; an offset kept at the end of the last stream is dropped.
		actualOffsetTimeMills = 0;
		initAudioTrack();
		startMerge();
	}

	private void startMerge() {
		mergeThread = new Thread(new MergeThread(), "mergeThread");
		mergeThread.start();
	}

	/**
	 * AudioTrack을 초기화한다.
	 */
	private boolean initAudioTrack() {
		// Needs setDataSource first: with no sample rate no track is built and false is returned.
		if (sampleRateInHz > 0) {
			audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSize,
					AudioTrack.MODE_STREAM);
			if (audioTrack == null) {
				return false;
			}
			if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void start() {
		if (audioTrack != null && audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.play();
			isPlaying = true;
		}
	}

	public void pause() {
		if (audioTrack != null && audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.pause();
			isPlaying = false;
		}
	}

	public void stop() {
		// Takes effect once; later calls do nothing until prepare or a seek clears isStop.
		if (!isStop) {
			if (audioTrack != null) {
				// Forced true so that a merge thread spinning while paused writes its pending
				// block and returns to check isStop; otherwise the join below would wait while
				// playback is paused.
				isPlaying = true;
				if (audioTrack != null && audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
					audioTrack.stop();
				}
				isStop = true;

				try {
					if (mergeThread != null) {
						mergeThread.join();
						mergeThread = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isPlaying = false;
				if (audioTrack != null&& audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
					audioTrack.release();
				}
				// Drops the track reference, so later start, pause or time queries find no track.
				destroy();
			}
		}
	}

	public void destroy() {
		mergeThread = null;
		audioTrack = null;
	}

	public void release() {
		merger.destory();
	}
	
	public int getDuration(){
		return this.duration;
	}
	
	public int getCurrentPlayFrame(){
		return this.audioTrack.getPlaybackHeadPosition();
	}

	public void setAudioEffect(AudioEffect audioEffect) {
		merger.setAudioEffect(audioEffect);
	}

	public void seekToPosition(float positionFactor) {
		// Ignored until setDataSource has set a sample rate.
		if (sampleRateInHz < 0)
			return;
		// Captured before stopMergeThread, which forces isPlaying to true.
		boolean isPlayingStatus = isPlaying;
		stopMergeThread();
		initAudioTrack();
		// For example, a factor of 0.25 on a 200000 ms track seeks to 50000 ms. The merger returns
		// the position it actually reached, and that value is added to the reported time.
		int seekTimeMills = (int) (positionFactor * duration);
		actualOffsetTimeMills = merger.seekTo(seekTimeMills);
		isStop = false;
		startMerge();
		if (isPlayingStatus) {
			start();
		} else {
			isPlaying = false;
		}
	}

	public void mergeMusic(){
		stop();
		merger.mergeMusic();
	}
	
	private void stopMergeThread() {
		isPlaying = true;
		if (audioTrack != null && audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.stop();
		}
		isStop = true;
		try {
			if (mergeThread != null) {
				mergeThread.join();
				mergeThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (audioTrack != null&& audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.release();
		}
	}
	
	int audioMoveTimeMills;

	public void moveAudioTrack(float offsetMills) {
		audioMoveTimeMills = (int)offsetMills;
		merger.moveAudioTrack(offsetMills);
	}
	
	int actualOffsetTimeMills = 0;
	
	class MergeThread implements Runnable {
		private short[] samples;

		@Override
		public void run() {
			try {
				samples = new short[bufferSize];
				while (!isStop) {
					int bufferReadResult = merger.readSamples(samples);
					// -2 means no data yet and the read is retried; any other negative value ends
					// the stream.
					if (bufferReadResult == -2){
						continue;
					}
					if (bufferReadResult < 0) {
						break;
					}
					if (audioTrack != null && audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
						// Busy-waits with yield while paused, holding the block until playback
						// resumes or stop forces the flag.
						while (true) {
							boolean currentIsPlaying = false;
							synchronized (RealTimeEchoPlayer.class) {
								currentIsPlaying = isPlaying;
							}
							if (currentIsPlaying) {
								audioTrack.write(samples, 0, bufferReadResult);
								break;
							} else {
								Thread.yield();
							}
						}
					}
				}

				// Completion is reported only when the stream ran out, not when the thread was
				// stopped.
				if (!isStop) {
					onCompletionListener.onCompletion(LenovoWetAudioPlayer.this);
				}
				merger.stopReadSamples();
				// The seek offset is cleared when the merge thread is stopped; it is kept at stream
				// end while the track drains.
				if (isStop) {
					actualOffsetTimeMills = 0;
				}
			} catch (Error aE) {
				aE.printStackTrace();
			}
			samples = null;
		}
	}

	interface OnPreparedListener {
		void onPrepared(LenovoWetAudioPlayer laudioTrackPlayer);
	}

	interface OnCompletionListener {
		void onCompletion(LenovoWetAudioPlayer audioTrackPlayer);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(LenovoWetAudioPlayer audioTrackPlayer, int percent);
	}
	
	/**
	 * Current playback position in milliseconds, including seek and track offsets.
	 */
	public int getCurrentTimeMills(){
		try{
			if (audioTrack != null && audioTrack.getState()!=AudioTrack.STATE_UNINITIALIZED) {
				// The head position is in frames, and multiplying as long avoids int overflow. At
				// 44100 Hz, 88200 frames give 2000 ms, before the seek and move offsets are added.
				int offsetTimeMills = (int) (1000L * audioTrack.getPlaybackHeadPosition() / sampleRateInHz);
				offsetTimeMills += actualOffsetTimeMills;
				offsetTimeMills += audioMoveTimeMills;
				return offsetTimeMills;
			} else {
				return 0;
			}
		} catch (Throwable aE) {
			// Any failure while reading the track yields 0.
			return 0;
		}
	}
	
	public int getRealTimeEachoMergerRate(){
		return merger.getMergeProgress();
	}
}
