/*
 * Wraps a cocos2d-x GL surface view and its renderer so a host screen can create the animation
 * layer, show or hide it, and take it through pause, resume and destroy. initCocos2dxGLSurfaceView
 * has to run first: it initializes Cocos2dxHelper, reads GL context attributes from native code,
 * builds the view and attaches the shared renderer. The view-dependent methods check for a null
 * view and do nothing before that. Stop and destroy requests are queued onto the GL thread with
 * queueEvent, so the native calls run there. The static isWindowShow flag records the last show or
 * hide call.
 */
package com.tortavio.libcocos2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.ResizeLayout;

public class TortavioCocos2dx {

	private static final int LiveRoomGiftAnimationFreeFlower = 0;
	private static final int LiveRoomGiftAnimationOne = 1;
	private static final int LiveRoomGiftAnimationDouble = 2;
	private static final int LiveRoomGiftAnimationTripple = 3;
	private static final int LiveRoomGiftAnimation18 = 4;
	private static final int LiveRoomGiftAnimation36 = 5;
	private static final int LiveRoomGiftAnimation66 = 6;
	private static final int LiveRoomGiftAnimation99 = 7;
	private static final int LiveRoomGiftAnimation188 = 8;
	private static final int LiveRoomGiftAnimation365 = 9;
	private static final int LiveRoomGiftAnimation999 = 10;
	private static final int LiveRoomGiftAnimation1314 = 11;
	private static final int LiveRoomGiftAnimationBiggerThan10000 = 12;
	private static final int LiveRoomGiftAnimationTank = 13;
	private static final int LiveRoomGiftAnimationHelicopter = 14;
	private static final int LiveRoomGiftAnimationF22 = 15;
	private static final int LiveRoomGiftAnimationPlane = 16;
	private static final int LiveRoomGiftAnimationCar = 17;
	private static final int LiveRoomGiftAnimationBoat = 18;
	private static final int LiveRoomGiftAnimationCasstle = 19;
	private static final int LiveRoomGiftAnimation520 = 21;

	/**
	 * Each index holds the number in the name of the constant with that value, e.g. index 7 holds
	 * 99 and LiveRoomGiftAnimation99 is 7, up to index 11 holding 1314.
	 */
	private int mGiftCounts[] = { 0, 1, 2, 3, 18, 36, 66, 99, 188, 365, 999,
			1314 };

	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private Cocos2dxRenderer mRender;
	/**
	 * Static, so it is shared by every instance; it changes only when show or hide finds a view.
	 */
	public static boolean isWindowShow = false;

	static {
		// Loads the native library when the class is initialized, before any native method below
		// can be called.
		try {
			System.loadLibrary("cocos2dcpp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled from native code during init; onCreateView builds the EGL config chooser from it and
	 * reads index 3 to pick the surface format.
	 */
	private int[] mGLContextAttrs = null;

	/**
	 * 隐藏cocos2d动画层
	 */
	public void hideWindow() {
		// Before init the view is null, so the flag stays unchanged along with the visibility.
		if (mGLSurfaceView != null) {
			isWindowShow = false;
			mGLSurfaceView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示cocos2d动画层
	 */
	public void showWindow() {
		if (mGLSurfaceView != null) {
			isWindowShow = true;
			mGLSurfaceView.setVisibility(View.VISIBLE);
		}
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	/**
	 * CocosGlview是否已创建并显示状态
	 */
	public boolean isSurfaceViewShowing() {
		// False before init and after onDestroy, because both leave the view null.
		return mGLSurfaceView != null
				&& mGLSurfaceView.getVisibility() == View.VISIBLE;
	}

	public void initCocos2dxGLSurfaceView(final Context context,
			ResizeLayout root) {
		// Defaults to drawing on top, without the media-overlay ordering.
		initCocos2dxGLSurfaceView(context, root, true, false);
	}
	
	
	public void initCocos2dxGLSurfaceView(final Context context,
			ResizeLayout root, boolean zOrderOnTop, boolean zOrderMediaOverlay) {


		// Order matters: the helper is initialized before the native attributes are read, and the
		// attributes must be set before onCreateView indexes them.
		Cocos2dxHelper.init(context);
		mGLContextAttrs = getGLContextAttrs();
		mGLSurfaceView = onCreateView(context);
        
		// A false argument leaves the view's default z-order untouched.
		if (zOrderOnTop) {
		    mGLSurfaceView.setZOrderOnTop(zOrderOnTop);
		}
		
		
		if (zOrderMediaOverlay) {
			mGLSurfaceView.setZOrderMediaOverlay(zOrderMediaOverlay);
		}
		
		// A new view is built on every call, but the renderer is reused until onDestroy clears it.
		if (mRender == null) {
			mRender = new Cocos2dxRenderer();
		}
		mGLSurfaceView.setCocos2dxRenderer(mRender);
		
		
		// With a null root the view is not attached, and the caller must add getGLSurfaceView()
		// itself.
		if (root != null) {
			root.addView(mGLSurfaceView);
		}

	}

	public void resetGLView() {
		// Does nothing before init or after onDestroy.
		if (mRender != null) {
			mRender.resetGLView();
		}
	}

	public void resetGLView(int w, int h) {
		if (mRender != null) {
			mRender.resetGLViewWithWH(w, h);
		}
	}

	/**
	 * onDestroy使用后,该方法不可用
	 */
	public void onPause() {
		// Queues the stop and then the destroy on the GL thread, in that order, before pausing the
		// helper and the view.
		if (mGLSurfaceView != null) {
			stopAllAnimation();
			destoryCocos();
			Cocos2dxHelper.onPause();
			mGLSurfaceView.onPause();
		}
	}

	/**
	 * Same sequence as onPause, but it ends with the view's onELPause.
	 */
	public void onELPause() {
		if (mGLSurfaceView != null) {
			stopAllAnimation();
			destoryCocos();
			Cocos2dxHelper.onPause();
			mGLSurfaceView.onELPause();
		}
        
	}

	/**
	 * onDestroy使用后,该方法不可用
	 */
	public void onResume() {

		// The helper resumes even when no view exists.
		Cocos2dxHelper.onResume();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
        
	}
	
	
	public void onResume(boolean hasFocus) {
	    Log.i("mhy", "TortavioCocos onResume hasFocus:" + hasFocus);
	    resumeIfHasFocus(hasFocus);
	}
	
	/**
	 * Without focus nothing resumes; onResume(boolean) only logs and delegates here.
	 */
	public void resumeIfHasFocus(boolean hasFocus){
	    Log.i("mhy", "TortavioCocos resumeIfHasFocus hasFocus:" + hasFocus);
        if (hasFocus) {
            Cocos2dxHelper.onResume();
            if (mGLSurfaceView != null) {
                mGLSurfaceView.onResume();
            }
        }
    }

	public void destoryCocos() {
		if (mGLSurfaceView != null) {
			// Queued so that destroyCocos2dxAnimation runs on the GL thread rather than the
			// caller's thread.
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Log.e("TortavioCocos", "destory Cocos");

					destroyCocos2dxAnimation();

				}
			});
		}
	}

	public void onDestroy() {
		// Needs a prior init, since the view is used without a null check. Clearing both fields
		// turns later pause and show calls into no-ops and makes the next init create a new
		// renderer.
		Cocos2dxHelper.onDestroy();
		mGLSurfaceView.onDestroy();

		mGLSurfaceView = null;
		mRender = null;
	}

	public void stopAllAnimation() {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					stopCocos2dxAnimation();
				}
			});
		}
	}

	private Cocos2dxGLSurfaceView onCreateView(Context context) {

		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(context);
		glSurfaceView
				.setEGLConfigChooser(new Cocos2dxEGLConfigChooser(
						mGLContextAttrs));

		// Only a positive value at index 3 switches the surface to a translucent format; otherwise
		// the holder's default format is kept.
		if (mGLContextAttrs[3] > 0)
			glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		return glSurfaceView;
	}

	/**
	 * onCreateView reads index 3, so the returned array needs at least four entries.
	 */
	private native static int[] getGLContextAttrs();

	private native static void stopCocos2dxAnimation();

	private native static void destroyCocos2dxAnimation();

	private int[] bitmapToRaw(Bitmap bitmap) {
		// Copying to ARGB_8888 makes getPixels return packed ARGB ints, row by row, e.g. a 2×3
		// bitmap gives 6 ints; only the copy is recycled, and the caller's bitmap is left as it
		// was.
		Bitmap currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		int width = currentBitmap.getWidth();
		int height = currentBitmap.getHeight();
		int[] iBuf = new int[width * height];
		currentBitmap.getPixels(iBuf, 0, width, 0, 0, width, height);
		currentBitmap.recycle();

		return iBuf;
	}
}
