/*
 * A TextView that, unless setDefault(true) is called, paints its text line by line itself and
 * stretches every line that ends in a soft wrap to the view's measured width. Line breaks come
 * from the TextView's own Layout. The baseline starts at the text size and advances by the font
 * height scaled by the layout's line spacing. Lines that end in a newline, and the last line, are
 * drawn unchanged from x = 0.
 */
package com.tortavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class XTextView extends TextView {

    private int viewWidth;

    /**
     * 当前行的 baseline
     */
    private int baselineY;

    /**
     * 是否默认绘制
     */
    private boolean defaultDraw;

    public XTextView(Context context) {
        super(context);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (defaultDraw) {
            super.onDraw(canvas);
        } else {
            TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            // Copies the view's drawable state into the paint so that state-dependent text colours
            // match.
            paint.drawableState = getDrawableState();
            viewWidth = getMeasuredWidth();
            String text = getText().toString();

            baselineY = 0;
            baselineY += getTextSize();

            Layout layout = getLayout();
            // Without a layout there are no line breaks to follow, so nothing is drawn.
            if (layout == null) {
                return;
            }

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            // Applies the layout's spacing multiplier and extra spacing: a 20 px font height with
            // multiplier 1.2 and 4 px extra gives 28 px per line.
            lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

            for (int i = 0; i < layout.getLineCount(); i++) {
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                float lineWidth = StaticLayout.getDesiredWidth(text, start, end, getPaint());
                String line = text.substring(start, end);
                //组成的最后一行不处理，硬换行的不处理
                if (i < layout.getLineCount() - 1) {
                    if (isSoftWrapped(line)) {
                        drawJustifiedLine(canvas, start, line, lineWidth);
                    } else {
                        //就是换行符，不处理
                        canvas.drawText(line, 0, baselineY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
                baselineY += lineHeight;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, int start, String line, float lineWidth) {
        float xx = 0;

        // After two leading ASCII spaces, draws two spaces and continues from the third
        // character.
        if (hasIndent(start, line)) {
            canvas.drawText("  ", xx, baselineY, getPaint());
            float leftIndent = StaticLayout.getDesiredWidth("  ", getPaint());
            xx += leftIndent;
            line = line.substring(2);
        }

        // There is one gap fewer than there are characters, and the leftover width is split among
        // those gaps.
        int gapCount = line.length() - 1;  // 需要两端对齐
        int initialCharacterOffset = 0;

        int length = line.length();
        // Two leading full-width spaces are drawn as one unit and left out of the spacing.
        if (length > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') { //两个全角
            String part = (line.substring(0, 2));
            float width = StaticLayout.getDesiredWidth(part, getPaint());
            canvas.drawText(part, xx, baselineY, getPaint());
            xx += width;
            initialCharacterOffset = 2;
        }

        // Leftover width per gap: with a 300 px view and a 280 px line of 11 characters with no
        // indent, each character is followed by 2 px of extra space.
        float d = (viewWidth- lineWidth) / (gapCount - initialCharacterOffset);
        for (int i = initialCharacterOffset; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, xx, baselineY, getPaint());
            xx += cw + d;
        }
    }


    private boolean hasIndent(int start, String line){
        // Needs more than three characters, the first two being ASCII spaces.
        return (line.length() > 3 && line.charAt(0) == ' ' &&  line.charAt(1) == ' ');
    }

    private boolean isSoftWrapped(String line) {
        // A line counts as soft-wrapped when it is non-empty and does not end in a newline.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    public void setDefault(boolean defaultDraw) {
        this.defaultDraw = defaultDraw;
    }
}
