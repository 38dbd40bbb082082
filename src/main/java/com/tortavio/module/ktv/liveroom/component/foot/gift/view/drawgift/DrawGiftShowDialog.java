/*
 * Shows a drawn-gift animation in a dialog over an activity. The constructor builds one dialog
 * holding a DrawGiftShowView, and each show call passes it a DrawGiftInfoBean, starts loading the
 * gift image and displays the dialog. When the view reports that playback is done, the dialog
 * dismisses itself and notifies the finish listener. One instance is reused across gifts, so a
 * show made while the dialog is still visible is dropped.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tortavio.R;
import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.image.image.ImageManager;
import com.tortavio.image.image.target.ImageTarget;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;

import rx.subscriptions.CompositeSubscription;

public class DrawGiftShowDialog {

	private Activity activity;
	private Dialog dialog;
	private DrawGiftShowView showView;
	private OnGiftShowFinishListener finishListener;

	public DrawGiftShowDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog (activity, R.style.PropTheme_DataSheet);
		initDialog();
	}

	private void initDialog() {
		// Width and height both take the screen width, replacing the -1 constructor values, so the
		// view is a centered square.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (-1, -1);
		params.width = DeviceDisplay.getInstance().getScreenWidth();
		params.height = DeviceDisplay.getInstance().getScreenWidth();
		params.gravity = Gravity.CENTER;
		showView = new DrawGiftShowView(activity);
		// Each drawn gift icon is 50dp square, converted to pixels for this device.
		int size = KTVUIUtility2.dip2px(activity, 50);
		showView.setGiftWidth(size);
		showView.setGiftHeight(size);
		showView.setOnGiftPlayListener(new DrawGiftShowView.OnGiftPlayListener() {

			@Override
			public void onGiftPlay() {
				// Dismissing before notifying means the listener sees the dialog already closed
				// and can call show again for the next gift.
				dialog.dismiss();
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		});
		// Back and outside taps cannot close it; it ends only when playback finishes or dismiss is
		// called.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				KTVLog.debug("BaseKtvFragmentPresenter", "onDismiss");
			}
		});
		dialog.setContentView(showView, params);
		if (dialog.getWindow() != null) {
			// Not focusable and not touchable, so key and touch input reach the activity beneath
			// while the animation plays.
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		}
	}

	public void setOnGiftShowFinishListener(OnGiftShowFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public interface OnGiftShowFinishListener {
		void onFinish();
	}


	public void show(DrawGiftInfoBean drawGiftInfoBean, CompositeSubscription subscription) {
		// Returns early while showing, so the bean passed in is discarded, not queued.
		if (dialog.isShowing()) {
			KTVLog.debug("BaseKtvFragmentPresenter", "没有显示");
			return;
		}
		// Data is set before the image load starts; the bitmap arrives later through the target
		// callback and is handed to the view then.
		showView.setData(drawGiftInfoBean);
		String imgUrl = drawGiftInfoBean.getImgUrl();
		ImageTarget<BitmapDrawable> target = new ImageTarget<BitmapDrawable>() {
			@Override
			public void onResourceReady(BitmapDrawable bitmapDrawable) {
				showView.setBitmap(bitmapDrawable.getBitmap());
			}
		};

		ImageManager.loadImage(activity, imgUrl,target);

		// The dialog is shown only while the activity is alive; the image load has been started
		// either way.
		if (ActivityUtil.isActivityAlive(activity)) {
			dialog.show();
			KTVLog.debug("BaseKtvFragmentPresenter", "mDialog.show()");
		}
	}

	/**
	 * Unlike the playback-finished path, this dismissal does not call the finish listener.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			showView.dismiss();
		}
	}

}
