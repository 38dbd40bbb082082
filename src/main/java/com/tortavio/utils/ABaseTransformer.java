package com.tortavio.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base page transformer. Each page is first put back to its plain state (no rotation, scale 1,
 * centred pivot, no translation, opaque while on screen), then the subclass applies its effect in
 * onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * Applies the effect of this transformer.
     *
     * @param view     the page
     * @param position -1 is one page to the left, 0 the current page, 1 one page to the right
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        onPreTransform(view, position);
        onTransform(view, position);
    }

    /**
     * Pages wholly off screen (|position| >= 1) are hidden, so a scaled-down neighbour never
     * shows through.
     */
    protected void onPreTransform(View view, float position) {
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        view.setTranslationX(0);
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }
}
