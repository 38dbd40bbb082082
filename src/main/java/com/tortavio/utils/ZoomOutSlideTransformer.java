/*
 * Page transformer that shrinks and fades pages as they move off center, down to 85% scale and 50%
 * alpha.
 */
package com.tortavio.utils;

import android.view.View;

public class ZoomOutSlideTransformer extends ABaseTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	protected void onTransform(View view, float position) {
		// Pages more than one position off center keep whatever state they last had.
		if (position < -1 || position > 1) {
			return;
		}

		int pageHeight = view.getHeight();
		int pageWidth = view.getWidth();

		float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float vertMargin = pageHeight * (1 - scaleFactor) / 2;
		float horzMargin = pageWidth * (1 - scaleFactor) / 2;

		view.setPivotY(0.5f * pageHeight);
		view.setPivotX(0.5f * pageWidth);

		if (position < 0) {
			view.setTranslationX(horzMargin - vertMargin / 2);
		} else {
			view.setTranslationX(-horzMargin + vertMargin / 2);
		}

		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);

		// Alpha maps scale 0.85–1 onto 0.5–1; position 0.1 gives scale 0.9 and alpha about 0.67.
		view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - 0.5f));

	}

}
