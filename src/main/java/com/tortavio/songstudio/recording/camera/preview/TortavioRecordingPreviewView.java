/*
 * A TextureView for the recording preview that trims its own layout to a centred 9:16 frame and
 * relays surface-texture events to two optional listeners. The constructor registers the view as
 * its own listener. Each event goes first to the internal callback (surface created, size reset,
 * EGL teardown) and then to the client listener. When the texture is destroyed, any attached duet
 * player is destroyed last.
 */
package com.tortavio.songstudio.recording.camera.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class TortavioRecordingPreviewView extends TextureView implements TextureView.SurfaceTextureListener {

	public interface TortavioRecordingPreviewViewCallback {
		void surfaceCreated(Surface surface, int width, int height);

		void resetSurfaceSize(int width, int height);

		void destroyEGLContext();
	}

	private TortavioRecordingPreviewViewCallback mCallback;

    private DuetPlayer mDuetPlayer;

	public TortavioRecordingPreviewView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public void setDuetPlayer(DuetPlayer duetPlayer){
	    mDuetPlayer = duetPlayer;
    }

    public DuetPlayer getDuetPlayer(){
	    return mDuetPlayer;
    }

	public void setCallback(TortavioRecordingPreviewViewCallback callback) {
		mCallback = callback;
	}

	private SurfaceTextureListener mClientCallback;
	public void setClientCallback(SurfaceTextureListener clientCallback){
		mClientCallback = clientCallback;
	}

	/**
	 * For example, 1080x2400 has ratio 0.45, so the target height is 1080/9*16 = 1920 and deltaH
	 * is -240. That moves t down and b up by 240, giving a centred 1920-tall view. For 1080x1600
	 * (ratio 0.675) the target width is 900, so l and r each move in by 90. Ratios below 0.45,
	 * above 0.75 or exactly 9:16 leave the bounds unchanged. The float results are cast back into
	 * the int bounds by the compound assignments.
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		float vWidth = r - l;
		float vHeight = b - t;

		float outRatio = vWidth / vHeight;
		if (outRatio < 9 / 16f && outRatio >= 0.45f) {
			float deltaH = vWidth / 9 * 16 - vHeight;
			deltaH = deltaH / 2;
			t -= deltaH;
			b += deltaH;
		} else if (outRatio > 9 / 16f && outRatio <= 3 / 4f) {
			float deltaW = vHeight / 16 * 9 - vWidth;
			deltaW = deltaW / 2;

			l -= deltaW;
			r += deltaW;
		}

		super.layout(l, t, r, b);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture st, int width,
			int height) {
		// A new Surface wraps the texture on each availability event and goes only to the internal
		// callback; the client listener gets the raw SurfaceTexture.
		Surface mSurface = new Surface(st);
		if (null != mCallback) {
			mCallback.surfaceCreated(mSurface, width, height);
		}
		if(null != mClientCallback){
			mClientCallback.onSurfaceTextureAvailable(st, width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width,
			int height) {
		if (null != mCallback) {
			mCallback.resetSurfaceSize(width, height);
		}
		if(null != mClientCallback){
			mClientCallback.onSurfaceTextureSizeChanged(st, width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
		if (null != mCallback) {
			mCallback.destroyEGLContext();
		}
		if(null != mClientCallback){
			mClientCallback.onSurfaceTextureDestroyed(st);
		}

		if (null != mDuetPlayer){
		    mDuetPlayer.destroy();
        }
		// Returning true tells TextureView that the SurfaceTexture is released after this call, so
		// nothing may render to it afterwards.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		if(null != mClientCallback){
			mClientCallback.onSurfaceTextureUpdated(surface);
		}
	}

}
