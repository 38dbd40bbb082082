/*
 * Draws outlined text by pairing this TextView with a second, unattached TextView that paints the
 * same text as a 6-pixel stroke in the border_text color underneath this view's normal fill. The
 * copy is kept in step through layout params, text, measure and layout, and is drawn first in
 * onDraw.
 */
package com.tortavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;

public class StrokeTextView extends TextView {
    private  TextView outlineView = null;

    public StrokeTextView(Context context) {
        super(context);
        outlineView = new TextView(context);
        initOutline();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attributes as this view, so its text size and style come from the
        // same XML.
        outlineView = new TextView(context, attrs);
        initOutline();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineView = new TextView(context, attrs, defStyle);
        initOutline();
    }

    public void initOutline() {
        TextPaint tp = outlineView.getPaint();
        tp.setStrokeWidth(6);
        tp.setStyle(Paint.Style.STROKE);
        outlineView.setTextColor(getResources().getColor(R.color.border_text));
        // Gravity is copied once here; later setGravity calls on this view are not mirrored.
        outlineView.setGravity(this.getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence curText = outlineView.getText();
        // Text is synced at measure time, so a text change reaches the outline only on the next
        // measure pass.
        if (curText == null || !curText.equals(getText())) {
            outlineView.setText(getText());

            this.postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke first, then the fill on top, so only the outline's outer edge shows around each
        // glyph.
        outlineView.draw(canvas);
        super.onDraw(canvas);

    }

}
