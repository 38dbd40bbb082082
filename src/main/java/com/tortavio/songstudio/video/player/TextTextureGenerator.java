package com.tortavio.songstudio.video.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;

import java.nio.ByteBuffer;

/**
 * Renders the text layers the native video effects draw as textures: a srcWidth x srcHeight RGBA
 * image, transparent except for a box at (horizontalSpace, topSpace) of at most maxWidth x
 * maxHeight minus bottomSpace, filled with bgColor and holding the text wrapped to the box, with
 * an optional stroke, aligned to the top (vAlign 0), centre (1) or bottom (2). Text that names an
 * image file draws that image into the box instead. The pixels are copied into colorComponent, 4
 * bytes per pixel.
 */
public class TextTextureGenerator {

    /**
     * The layer without text: the background box alone.
     */
    public boolean getTextPixels(int srcWidth, int srcHeight, int maxWidth, int maxHeight,
                                 int horizontalSpace, int topSpace, int bottomSpace,
                                 float textSize, float lineSpace, float strokeWidth, int textColor, int strokeColor,
                                 int bgColor, int vAlign, byte[] colorComponent) {
        return getOverlayPixels("", srcWidth, srcHeight, maxWidth, maxHeight, horizontalSpace, topSpace,
                bottomSpace, textSize, lineSpace, strokeWidth, textColor, strokeColor, bgColor, vAlign, colorComponent);
    }

    /**
     * Returns false when the size is empty or colorComponent can't hold the image.
     */
    public boolean getOverlayPixels(String text, int srcWidth, int srcHeight, int maxWidth, int maxHeight,
                                    int horizontalSpace, int topSpace, int bottomSpace,
                                    float textSize, float lineSpace, float strokeWidth, int textColor, int strokeColor,
                                    int bgColor, int vAlign, byte[] colorComponent) {
        if (srcWidth <= 0 || srcHeight <= 0 || colorComponent == null
                || colorComponent.length < srcWidth * srcHeight * 4) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int boxWidth = Math.max(0, Math.min(maxWidth, srcWidth - horizontalSpace));
        int boxHeight = Math.max(0, Math.min(maxHeight, srcHeight - topSpace) - bottomSpace);
        Paint bg = new Paint();
        bg.setColor(bgColor);
        canvas.drawRect(horizontalSpace, topSpace, horizontalSpace + boxWidth, topSpace + boxHeight, bg);

        Bitmap image = text != null && new File(text).isFile() ? BitmapFactory.decodeFile(text) : null;
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(horizontalSpace, topSpace, horizontalSpace + boxWidth,
                    topSpace + boxHeight), null);
            text = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        java.util.List<String> lines = wrap(text == null ? "" : text, paint, boxWidth);
        float lineHeight = textSize + lineSpace;
        float textHeight = lines.size() * lineHeight;
        float y = topSpace + textSize;
        if (vAlign == 1) {
            y += (boxHeight - textHeight) / 2f;
        } else if (vAlign == 2) {
            y += boxHeight - textHeight;
        }
        for (String line : lines) {
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                canvas.drawText(line, horizontalSpace, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(line, horizontalSpace, y, paint);
            y += lineHeight;
        }
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(colorComponent));
        bitmap.recycle();
        return true;
    }

    private static java.util.List<String> wrap(String text, Paint paint, int width) {
        java.util.List<String> lines = new java.util.ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || (line.length() > 0 && paint.measureText(line.toString() + c) > width)) {
                lines.add(line.toString());
                line.setLength(0);
                if (c == '\n') {
                    continue;
                }
            }
            line.append(c);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }
}
