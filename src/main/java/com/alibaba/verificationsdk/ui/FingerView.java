package com.alibaba.verificationsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The round knob the user slides into the target. It starts at (initX, initY); a touch counts
 * when it lands on the knob's starting square.
 */
class FingerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float initX;
    private float initY;
    private float x;
    private float y;

    FingerView(Context context) {
        super(context);
        paint.setColor(Color.rgb(255, 120, 0));
    }

    void setGeometry(float initX, float initY, float radius) {
        this.initX = initX;
        this.initY = initY;
        this.radius = radius;
        reset();
    }

    float getInitLeft() {
        return initX - radius;
    }

    float getInitRight() {
        return initX + radius;
    }

    float getInitTop() {
        return initY - radius;
    }

    float getInitBottom() {
        return initY + radius;
    }

    /** How far from an edge the knob's centre must stay. */
    float getRadiusTouch() {
        return radius;
    }

    void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Puts the knob back at its start. */
    void reset() {
        x = initX;
        y = initY;
    }

    float getKnobX() {
        return x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
