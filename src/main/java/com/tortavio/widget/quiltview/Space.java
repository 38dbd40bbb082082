/*
 * A view that takes up room in a layout but never draws anything. Its two shorter constructors
 * pass through to the three-argument one, which turns a visible view invisible. Its size is its
 * suggested minimum width and height, each fitted to the parent's measure spec by
 * resolveDimension.
 */
package com.tortavio.widget.quiltview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class Space extends View {
    public Space(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // Only VISIBLE is changed, so a view set to GONE in XML stays GONE and takes no room.
        if (getVisibility() == View.VISIBLE)
            setVisibility(View.INVISIBLE);
    }

    public Space(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public Space(Context paramContext) {
        this(paramContext, null);
    }

    /**
     * Fits a wanted size to a spec: a minimum of 40 with AT_MOST 30 gives 30, EXACTLY 30 gives 30
     * whatever the minimum, and UNSPECIFIED keeps 40.
     */
    private static int resolveDimension(int paramInt1, int paramInt2) {
        int i = MeasureSpec.getMode(paramInt2);
        int j = MeasureSpec.getSize(paramInt2);
        switch (i) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                paramInt1 = Math.min(paramInt1, j);
                break;
            case MeasureSpec.EXACTLY:
                paramInt1 = j;
                break;
        }

        return paramInt1;
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        setMeasuredDimension(resolveDimension(getSuggestedMinimumWidth(), paramInt1), resolveDimension(getSuggestedMinimumHeight(), paramInt2));
    }

    /**
     * Overriding draw itself, not onDraw, skips the background as well as the content.
     */
    @Override
    public void draw(Canvas canvas) {

    }
}
