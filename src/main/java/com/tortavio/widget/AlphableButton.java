/*
 * Fades the button to half opacity whenever it is pressed or disabled, and back to full opacity
 * otherwise.
 */
package com.tortavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that turns half transparent while pressed or disabled.
 */
public class AlphableButton extends Button {

    public AlphableButton(Context context) {
        super(context);
    }

    public AlphableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so the alpha follows press and enable changes. A
        // disabled button stays at 0.5 even when not pressed.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
