/*
 * Records audio from the voice recognition input at 8 kHz mono into a Speex-encoded file on a
 * background thread. Separately, it uploads a file for recognition and turns the server's JSON
 * reply into listener callbacks. A single mState field gates both paths: startRecord and
 * startRecognize act only from idle, and stop() returns to idle, first joining the recording
 * thread and releasing the shared AudioRecord. The thread reads from the outer recorder and
 * reports through the same listener that receives upload results.
 */
package com.brirebex;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.tortavio.api.API;
import com.tortavio.speex.core.Speex;
import com.tortavio.taskqueue.TaskError;
import com.tortavio.upload.UploadManager;
import com.brirebex.musicclient.Doreso;
import com.brirebex.musicclient.DoresoBaseManage;
import com.brirebex.musicclient.DoresoJSON;
import com.brirebex.musicclient.DoresoListener;
import com.brirebex.musicclient.DoresoResult;
import com.brirebex.musicclient.DoresoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DoresoTortavioManager implements UploadManager.UploadListener,
		DoresoBaseManage {

	private static final int STATE_IDLE = 0;
	private static final int STATE_RECORD_ONLY = 1;
	private static final int STATE_RECOGNIZE_OFFLINE = 2;
	private static final int frequency = 8000;
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Frames are this many 16-bit samples; at 8000 Hz each read covers 160 / 8000 = 20 ms of
	 * audio.
	 */
	public static int packagesize = 160;
	private RecordThread recordThread;
	private AudioRecord recordInstance;
	private long mDuration;
	private DoresoListener mListener;
	/**
	 * Holds one of the STATE_ constants and starts as 0, which is idle.
	 */
	private int mState;
	private Context mContext;

	public DoresoTortavioManager() {
		int recBufSize = AudioRecord.getMinBufferSize(frequency,
				AudioFormat.CHANNEL_IN_MONO, audioEncoding);
		// The recorder is built once per manager; stop() releases it and nulls the field, after
		// which startRecord finds no recorder and falls back to idle without recording.
		recordInstance = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
				frequency, AudioFormat.CHANNEL_IN_MONO,
				audioEncoding, recBufSize);
	}

	/**
	 * 
	 * @param context
	 *            your application context
	 * @param uri
	 *            Doreso host, ignored when empty
	 */
	public DoresoTortavioManager(Context context, String uri) {
		this();
		mContext = context;
		
		// appSecret and host are static on Doreso, so every manager shares them; the secret is
		// read from the context only when still unset, and an empty uri keeps the current host.
		if (TextUtils.isEmpty(Doreso.appSecret))
			Doreso.appSecret = DoresoUtils.getAppSecret(mContext);
		if (!TextUtils.isEmpty(uri))
			Doreso.host = uri;
	}

	public void setListener(DoresoListener listener) {
		this.mListener = listener;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	@Override
	public void startRecord(File file) {
		// Calls made while not idle are ignored without any log or callback.
		if (mState == STATE_IDLE) {
			mState = STATE_RECORD_ONLY;
			if (recordInstance != null
					&& recordInstance.getState() == AudioRecord.STATE_INITIALIZED)
				recordInstance.startRecording();
			// A missing recorder only prints a stack trace and resets to idle; the listener is not
			// told.
			if (recordInstance == null) {
				try {
					throw new Exception("启动录音失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mState = STATE_IDLE;
				return;
			}
			// A thread still running from an earlier recording is only asked to stop, not joined,
			// so it can still be writing while the new one starts.
			if (recordThread != null && recordThread.running) {
				recordThread.requestStop();
			}
			recordThread = new RecordThread(file, mDuration);
			recordThread.start();
		} 
	}

	/**
	 * uploads the file for recognition
	 */
	@Override
	public void startRecognize(File file) {
		if (mState == STATE_IDLE) {
			mState = STATE_RECOGNIZE_OFFLINE;
			// UploadManager calls back into this object, so the reply arrives in
			// onCompleted(String) or onFailed; mState stays at STATE_RECOGNIZE_OFFLINE until
			// stop(), so another recognition needs stop() first.
			UploadManager.upload(API.getInstance().getHtmlApi().getUploadUrl(), 0, "file", file,
					null, this);
		} else {
			Log.e("Doreso", "ilegal state " + mState);
		}
	}

	@Override
	public void stop() {
		if (mState == STATE_RECORD_ONLY) {
			// Skipping the join when stop() runs on the recording thread itself keeps that thread
			// from waiting on itself forever.
			if (recordThread != null && recordThread != Thread.currentThread()) {
				recordThread.requestStop();
				try {
					recordThread.join();
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the caller can still see the interruption.
					Thread.currentThread().interrupt();
				}
			}
			if(recordInstance != null) {
				if (recordInstance.getState() == AudioRecord.STATE_INITIALIZED)
					recordInstance.stop();
				recordInstance.release();
				recordInstance = null;
			}
		} else if (mState == STATE_RECOGNIZE_OFFLINE) {

		}
		// The upload branch does nothing, so an upload in flight is not cancelled and its callback
		// can still reach the listener.
		mState = STATE_IDLE;
	}

	@Override
	public void cancel() {
		// Clears the listener before stopping, since stop() waits for the recording thread, so its
		// completion and later upload callbacks reach no one.
		mListener = null;
		stop();
	}

	class RecordThread extends Thread {

		public volatile boolean running;
		private File file;
		private long durationSamples;

		public RecordThread(File file, long duration) {
			this.file = file;
			// The limit is compared with encoded bytes written, not samples: a duration of 5000
			// gives 80000, and 0 means no limit.
			this.durationSamples = duration * 16;
		}

		@Override
		public void run() {
			running = true;
			byte[] nativeBytes;
			Speex speex = new Speex();
			speex.init();
			int totalsize = 0;
			boolean failed = false;
			RandomAccessFile afile = null;
			try {
				afile = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				failed = true;
			}
			byte[] bytes = null;
			try {
				short[] samples = new short[packagesize];
				// Encoded frames go after this reserved space so the header produced by close()
				// can be written into it once encoding ends.
				afile.seek(80);// skip the 80-byte speex header
				while (running) {
					recordInstance.read(samples, 0, packagesize);
					// Each frame is encoded into a 200-byte scratch buffer, and only the returned
					// size is copied out and appended.
					nativeBytes = new byte[200];
					int size = speex.encode(samples, nativeBytes);
					bytes = new byte[size];
					System.arraycopy(nativeBytes, 0, bytes, 0, size);
					afile.write(bytes); // write file
					totalsize += size;

					if (durationSamples != 0
							&& totalsize >= durationSamples)
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the loop suppresses onComplete, but the header is still written
				// below.
				failed = true;
			}
			// speex end
			byte[] tmp = new byte[80];
			// close() fills tmp with the header and returns its length.
			int size = speex.close(tmp);
			if (afile != null)
				try {
					// write the speex header at the start of the file
					afile.seek(0);
					afile.write(tmp, 0, size);
					afile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			running = false;
			// onComplete fires only on success; a failed recording gives no callback at all.
			if (mListener != null && !failed)
				mListener.onComplete();
		}

		public void requestStop() {
			running = false;
		}
	}

	@Override
	public void onFailed(int arg0, TaskError arg1) {
		// Every upload failure maps to 4012, whatever the task error says.
		if (mListener != null)
			mListener.onError(4012, "识别失败");
	}

	@Override
	public void onProgress(int arg0, int arg1) {

	}

	@Override
	public void onCompleted(int arg0, String arg1) {

	}

	@Override
	public void onCompleted(int arg0, int arg1) {
	}

	@Override
	public void onCompleted(String json) {
		DoresoResult ret;
		// Defaults to empty so a reply that fails to parse still reports an error, with an empty
		// message.
		String msg = "";
		try {
			ret = DoresoJSON.parseStatus(json);
			msg = ret.getMessage();
			// Server codes map to listener codes: 0 gives a parsed result, 10001 gives 4011, 10002
			// gives 4012, 10003 to 10006 give 4013, 10007 gives 4017, 10008 gives 4018.
			switch (ret.getCode()) {
			case 0:
				if (mListener != null)
					mListener.onResult(DoresoJSON.parseResult(json));
				break;
			case 10001:
				if (mListener != null)
					mListener.onError(4011, msg);
				break;
			case 10002:
				if (mListener != null)
					mListener.onError(4012, msg);
				break;
			case 10003:
			case 10004:
			case 10005:
			case 10006:
				if (mListener != null)
					mListener.onError(4013, msg);
				break;
			case 10007:
				if (mListener != null)
					mListener.onError(4017, msg);
				break;
			case 10008:
				if (mListener != null)
					mListener.onError(4018, msg);
				break;	
			// Unknown server codes are reported like a general recognition failure, 4012.
			default:
				if (mListener != null)
					mListener.onError(4012, msg);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null)
				mListener.onError(4012, msg);
		}
	}
}
