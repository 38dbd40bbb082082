package com.tortavio.library.commonUtils.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan that can also center its image on the text line. Alignment 3 (CENTER) centers it
 * vertically; 0 and 1 are ImageSpan's ALIGN_BOTTOM and ALIGN_BASELINE.
 */
public class Image2Span extends ImageSpan {

    /** Centers the image on the text line. */
    private static final int ALIGN_CENTER = 3;

    private final int alignment;

    public Image2Span(Drawable drawable) {
        this(drawable, ALIGN_BOTTOM);
    }

    public Image2Span(Drawable drawable, int alignment) {
        super(drawable, alignment == ALIGN_CENTER ? ALIGN_BOTTOM : alignment);
        this.alignment = alignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (alignment != ALIGN_CENTER) {
            return super.getSize(paint, text, start, end, fm);
        }
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            // Grows the line so the image fits, keeping it centered on the font's height.
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int fontHeight = font.descent - font.ascent;
            int center = font.ascent + fontHeight / 2;
            int half = Math.max(bounds.height(), fontHeight) / 2;
            fm.ascent = center - half;
            fm.top = fm.ascent;
            fm.descent = center + half;
            fm.bottom = fm.descent;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (alignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
