/*
 * Clips the layout's children to a rounded rectangle. The path is rebuilt on each size change, and
 * each child draw is wrapped in a canvas clip.
 */
package com.tortavio.widget.anim.roundlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to a rounded rectangle with round ends (the corner
 * radius is half the height).
 */
public class RoundFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        // The radius is half the height, so a 300x80 layout gets 40px corners and fully round
        // ends.
        clipPath.addRoundRect(bounds, h / 2f, h / 2f, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // Only children are clipped here; the layout's own background is drawn before dispatchDraw
        // and is not affected.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // Restoring to the saved count undoes the clip even if a child leaves extra saves on the
        // canvas.
        canvas.restoreToCount(save);
    }
}
