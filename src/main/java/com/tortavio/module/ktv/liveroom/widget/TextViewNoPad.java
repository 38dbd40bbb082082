/*
 * Draws text shifted up by the gap between the font's top and ascent lines, removing the extra
 * space above the glyphs.
 */
package com.tortavio.module.ktv.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 去除上下padding
 *
 */
public class TextViewNoPad extends AppCompatTextView {

    private boolean trimFontPadding = true;
    private Paint.FontMetricsInt fontMetrics;

    public TextViewNoPad(Context context) {
        super(context);
    }

    public TextViewNoPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewNoPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (trimFontPadding) {
            // The font metrics are read once, on the first draw, and reused; a later change of
            // text size or typeface does not update them.
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetrics);
            }

            // top is at or above ascent, so this value is zero or negative and moves the drawing
            // up by that gap.
            canvas.translate(0, fontMetrics.top - fontMetrics.ascent);
        }

        super.onDraw(canvas);
    }
}
