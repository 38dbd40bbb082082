/*
 * Draws a 4-pixel rectangle outline, grey normally and green while highlighted. The getters expose
 * the edges so callers can test positions against the rectangle.
 */
package com.alibaba.verificationsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The target square the knob must be slid into; it lights up while the knob is inside.
 */
class BoundaryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Edges are in this view's own pixel coordinates; setBoundary only stores them, so a change
     * shows at the next redraw.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    private boolean highlighted;

    BoundaryView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    void setBoundary(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    float getBoundaryLeft() {
        return left;
    }

    float getBoundaryRight() {
        return right;
    }

    float getBoundaryTop() {
        return top;
    }

    float getBoundaryBottom() {
        return bottom;
    }

    void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Forces a redraw so the colour change appears at once.
        invalidate();
    }

    boolean isHighlighted() {
        return highlighted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(highlighted ? Color.rgb(0, 180, 80) : Color.GRAY);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
