/*
 * Nine-patch drawable that tints itself with a fixed mask color for the pressed state and clears
 * the tint for selected or enabled states. It reports itself stateful so views pass their state
 * changes to it.
 */
package com.tortavio.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;

public class AlphableNinePatchDrawable extends NinePatchDrawable {

	/**
	 * Resolved once, when the class loads, through the application context, so that context must
	 * exist before the first instance is created.
	 */
	private static final int maskColor=KTVApplication.getApplicationContext().getResources()
			.getColor(R.color.alpha_drawable_mask);
	
	public AlphableNinePatchDrawable(Resources res, Bitmap bitmap,
			byte[] chunk, Rect padding, String srcName) {
		super(res,bitmap,chunk,padding,srcName);
		applyDefaultState();
	}

	/**
	 * apply the default visible effect
	 */
	public void applyDefaultState() {
		this.setState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_selected, android.R.attr.state_enabled });
	}

	@Override
	protected boolean onStateChange(int[] states) {
		
		// Entries are applied in array order and each match replaces the filter, so the last
		// matching entry wins; for the array set by applyDefaultState, the enabled entry clears
		// the tint that pressed set.
		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				this.setColorFilter(new PorterDuffColorFilter(maskColor,
						PorterDuff.Mode.SRC_ATOP));
			} else if (state == android.R.attr.state_selected) {
				this.setColorFilter(null);
			} else if (state == android.R.attr.state_enabled) {
				this.setColorFilter(null);
			}
		}
		return true;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

}
