/*
 * Shows a video whose on-screen size can be animated between a base size and 1.37 times that size.
 * Until playback starts, a thumbnail of the clip serves as the background. Callers first run
 * init(path, …) to store the base size and the detector and to load the clip. updateCurrentTime is
 * then fed playback times, and each time the detector reports a moment to animate, scaleAnimation
 * alternates between growing and shrinking. Sizes are computed on a worker thread but applied
 * through the handler, so changeVideoSize and onMeasure run on the thread that created the view
 * and share mVideoWidth and mVideoHeight.
 */
package com.tortavio.songstudio.duet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tortavio.songstudio.duet.model.ScaleAnimationDetector;

public class ScalableVideoView extends VideoView {

	private static final int CHANGE_VIDEO_SIZE_FLAG = 0x462;
	private int mVideoWidth;
	private int mVideoHeight;
	private int maxWidth;
	private int maxHeight;
	int fromWidth = 0;
	int fromtHeight = 0;
	int targetWidth = 0;
	int targetHeight = 0;
	private static final int ANIMATION_DURATION = 250;

	/**
	 * Set by the animation thread while it runs; any scaleAnimation call made during that time
	 * returns without doing anything.
	 */
	private boolean isAnimationing = false;

	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that
	 * constructed the view; arg1 and arg2 carry the width and height to apply.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==CHANGE_VIDEO_SIZE_FLAG)
			{
				changeVideoSize(msg.arg1, msg.arg2);
			}
		}
	};

	private String path;
	private BitmapDrawable previewDrawable;
	@Override
	public void start() {
		// On the device models listed in the check below playback is never started; on other
		// devices the preview background is cleared before starting.
		if (!isNotSupportMediaSimultaneously()) {
			setBackgroundDrawable(null);
			super.start();
		}
	}

	private boolean isNotSupportMediaSimultaneously() {
		String model = Build.MODEL;
		int version = Build.VERSION.SDK_INT;
		if ("SM-G3818".compareTo(model) == 0) {
			return true;
		}
		if (version >= 26 && "Nexus 6P".compareTo(model) == 0) {
			return true;
		}
		if ("SM-C9000".compareTo(model) == 0) {
			return true;
		}
		if ("LND-AL30".compareTo(model) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The resize and detector reset only happen after init has stored a base size: the base size
	 * is posted and the next animation is marked as a grow. The thumbnail background is restored
	 * in every case.
	 */
	public void reset() {
		if (originalWidth != 0 && originalHeight != 0) {
			handler.sendMessage(handler.obtainMessage(CHANGE_VIDEO_SIZE_FLAG, originalWidth, originalHeight));
			isExpand = true;
			setVisibility(View.VISIBLE);
			scaleAnimationDetector.reset();
		}
		setBackgroundDrawable(previewDrawable);
		
	}

	public boolean isInit() {
		return originalWidth != 0 && originalHeight != 0;
	}


	public void release() {
		if (originalWidth != 0 && originalHeight != 0) {
			super.stopPlayback();
		}
	}

	@Override
	public void setVideoPath(String path) {
		Bitmap previewBitmap=ThumbnailUtils.createVideoThumbnail(path, 1);
		BitmapDrawable previewDrawable = new BitmapDrawable(previewBitmap);
		setBackgroundDrawable(previewDrawable);
		this.previewDrawable = previewDrawable;
		super.setVideoPath(path);
	}
	private boolean isExpand = true;
	private int originalWidth;
	private int originalHeight;
	private ScaleAnimationDetector scaleAnimationDetector;

	public ScalableVideoView(Context context) {
		super(context);
		init();
	}

	public ScalableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setZOrderOnTop(true);
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Fixed sizes come from changeVideoSize; 0 (no change yet) or -1 (full size) fall back to
		// the normal VideoView measurement.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			setMeasuredDimension(mVideoWidth, mVideoHeight);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void changeVideoSize(int desireWidth, int desireHeight) {
		mVideoWidth = desireWidth;
		mVideoHeight = desireHeight;
		// Reaching the full width switches both values to -1, which LayoutParams treats as
		// MATCH_PARENT, so the view fills its parent instead of keeping a fixed pixel size.
		if (maxWidth == mVideoWidth) {
			mVideoWidth = -1;
			mVideoHeight = -1;
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mVideoWidth, mVideoHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		setLayoutParams(lp);
		requestLayout();
		invalidate();
	}

	public void scaleAnimation(boolean isExpand, int desireWidth,
			int desireHeight) {
		if (isAnimationing)
			return;
		if (isExpand) {
			fromWidth = desireWidth;
			fromtHeight = desireHeight;
			targetWidth = maxWidth;
			targetHeight = maxHeight;
		} else {
			fromWidth = maxWidth;
			fromtHeight = maxHeight;
			targetWidth = desireWidth;
			targetHeight = desireHeight;
		}

		// Interpolates linearly over 250 ms and posts a size about every 15 ms. Going from 400 to
		// 548 wide, at 125 ms the factor is 0.5 and the posted width is 474. The final message
		// carries the exact target size.
		new Thread() {
			@Override
			public void run() {
				isAnimationing = true;
				long start = System.currentTimeMillis();
				while (true) {
					long diff = System.currentTimeMillis() - start;
					float factor = (float) diff / ANIMATION_DURATION;
					if (factor >= 1.0) {
						handler.sendMessage(handler.obtainMessage(CHANGE_VIDEO_SIZE_FLAG, targetWidth,
								targetHeight));
						isAnimationing = false;
						return;
					}

					int desireWidth = (int) (fromWidth + (targetWidth - fromWidth)
							* factor);
					int desireHeight = (int) (fromtHeight + (targetHeight - fromtHeight)
							* factor);
					handler.sendMessage(handler.obtainMessage(CHANGE_VIDEO_SIZE_FLAG, desireWidth,
							desireHeight));
					try {
						sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	public void init(String path, MediaController mediaController ,int originalWidth, int originalHeight, ScaleAnimationDetector scaleAnimationDetector) {
		this.path = path;
		this.scaleAnimationDetector = scaleAnimationDetector;
		this.originalWidth = originalWidth;
		this.originalHeight = originalHeight;
		// The expanded size is 1.37 times the base, truncated: a base of 400x300 gives 548x411.
		maxWidth = (int) (originalWidth * 1.37);
		maxHeight = (int) (originalHeight * 1.37);
		setVideoPath(path);
		setMediaController(null);
		requestFocus();

	}

	public void updateCurrentTime(int currenttime) {
		// Each time the detector fires, the direction flips: the first fire grows from the base
		// size, the next shrinks back. The detector must have been supplied through init before
		// the first call.
		if (scaleAnimationDetector.needAnimate(currenttime)) {
			scaleAnimation(isExpand, originalWidth, originalHeight);
			isExpand = !isExpand;
		}
	}

}
