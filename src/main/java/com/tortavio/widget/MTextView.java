package com.tortavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for text mixed with icon spans (e.g. a badge icon before a title). It keeps the line
 * tall enough for the icons by not adding the font padding.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        this(context, null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
