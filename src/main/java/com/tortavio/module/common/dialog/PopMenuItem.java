/*
 * Holds the look and click action of one pop-up menu entry: text, text size, a color resource, a
 * background drawable resource and a click listener.
 */
package com.tortavio.module.common.dialog;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;

public class PopMenuItem {
    private float textSize;
    /**
     * Stores a color resource id rather than a color value, so it must be resolved through
     * resources before drawing.
     */
    @ColorRes
    private int textColor;
    @DrawableRes
    private int background;
    private String text;
    private View.OnClickListener clickListener;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(@ColorRes int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    /**
     * The text, background and listener setters return this and can be chained; the size and color
     * setters return void and need separate calls.
     */
    public PopMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public int getBackground() {
        return background;
    }

    public PopMenuItem setBackground(@DrawableRes int background) {
        this.background = background;
        return this;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public PopMenuItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
