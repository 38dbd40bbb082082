/*
 * Java side of a native duet preview player. The static block loads the native library, and most
 * methods are native calls for setup, playback, seeking, audio effects and rendering to a Surface.
 * The Java methods add a synchronous stop and an asynchronous stop with a completion callback.
 * They also pick a preview filter asset for a filter type before handing it to the native filter
 * switch. The loading-dialog and completion methods only write a log line.
 */
package com.tortavio.songstudio.duet.video;

import android.content.res.AssetManager;
import android.util.Log;
import android.view.Surface;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.duet.model.VocalSegment;
import com.tortavio.songstudio.recording.camera.preview.CodecPolicyHelper;
import com.tortavio.songstudio.recording.video.PreviewFilterType;
import com.tortavio.songstudio.recording.video.VideoFilterParam;
import com.tortavio.songstudio.video.decoder.MediaCodecDecoderLifeCycle;
import com.tortavio.songstudio.video.player.OnStoppedCallback;

import java.util.ArrayList;

public class VideoDuetPreviewController extends MediaCodecDecoderLifeCycle
{

	public VideoDuetPreviewController()
	{
	}

	public void showLoadingDialog()
	{
		Log.i("problem", "showLoadingDialog...");
	}

	public void hideLoadingDialog()
	{
		Log.i("problem", "hideLoadingDialog...");
	}

	public void onCompletion()
	{
		Log.i("problem", "onCompletion...");
	}

	public void stop()
	{
		// Native teardown runs first, and then the surface is detached by passing null.
		destroy();
		setSurface(null);
	}

	public void stopPlay(final OnStoppedCallback callback)
	{
		// Stopping runs on a new thread so the caller is not blocked; the callback fires on that
		// thread after stop returns, and a null callback is skipped.
		final Thread endThread = new Thread()
		{
			@Override
			public void run()
			{
				VideoDuetPreviewController.this.stop();
				if (callback != null)
				{
					callback.onStopped();
				}
			}
		};
		endThread.start();
	}

	public void switchPreviewFilter(VideoFilterParam mVideoFilterParam, AssetManager assetManager)
	{
		PreviewFilterType filterType = mVideoFilterParam.getFilterType();
		// When the codec policy reports quick-save support, any requested filter is replaced by
		// PREVIEW_ORIGIN, which takes the same call as types without a case.
		if (CodecPolicyHelper.getInstance().getIsSupportQuickSaveMode())
		{
			filterType = PreviewFilterType.PREVIEW_ORIGIN;
		}
		// Each listed type passes its int value and an .acv file path under filter/, while
		// PREVIEW_ORIGIN and unlisted types get an empty path.
		switch (filterType)
		{
		case PREVIEW_ORIGIN:
			switchPreviewFilter(filterType.getValue(), assetManager, "", mVideoFilterParam);
			break;
		case PREVIEW_JAPANESE:
			switchPreviewFilter(filterType.getValue(), assetManager, "filter/japanese_filter.acv", mVideoFilterParam);
			break;
		case PREVIEW_BLUECRYSTAL:
			switchPreviewFilter(filterType.getValue(), assetManager, "filter/blue_crystal_filter.acv",
					mVideoFilterParam);
			break;
		case PREVIEW_COOL:
			switchPreviewFilter(filterType.getValue(), assetManager, "filter/cool.acv", mVideoFilterParam);
			break;
		case PREVIEW_ELEGANT:
			switchPreviewFilter(filterType.getValue(), assetManager, "filter/elegant.acv", mVideoFilterParam);
			break;
		case PREVIEW_SEPIA:
			switchPreviewFilter(filterType.getValue(), assetManager, "filter/lake_water_filter.acv", mVideoFilterParam);
			break;
		default:
			switchPreviewFilter(filterType.getValue(), assetManager, "", mVideoFilterParam);
			break;
		}
	}

	static
	{
		// Runs when the class is initialized, so the library is loaded before any native method
		// below can be called.
		SongstudioInitor.loadSongstudioLibrary();
	}

	/**
	 * Duration, buffered progress and play progress all come from the native side as floats.
	 */
	public native float getDuration();

	public native float getBufferedProgress();

	public native float getPlayProgress();

	public native void init(int audioMoveTimeMills, AudioEffect audioEffect, String accompanyWAVFilePath,
			String originalVideoPath, String invitedVideoPath, ArrayList<VocalSegment> originVocalSegments,
			ArrayList<VocalSegment> invitedVocalSegments, int videoFrameRate, boolean isMirrored, int degrees,
			AssetManager assetManager, String assetsFilterPath, VideoFilterParam mVideoFilterParam);

	/**
	 * Takes the same kind of float position that getPlayProgress reports.
	 */
	public native void seekToPosition(float pesent);

	public native void play();

	public native void pause();

	public native void setAudioEffect(int type, AudioEffect audiEffect);

	public native void moveAudioTrack(float presentTime);

	public native void setSurface(Surface surface);

	public native void destroy();

	public native void resetSize(int width, int height);

	/**
	 * Private native target of the public overload above, which has already resolved the asset
	 * path and the effective filter type.
	 */
	private native void switchPreviewFilter(int previewFilterType, AssetManager assetManager, String assetsFilterPath,
			VideoFilterParam mVideoFilterParam);
}
