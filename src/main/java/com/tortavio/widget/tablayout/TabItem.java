package com.tortavio.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Carries title, icon and position as package-private fields with no accessors.
 */
public final class TabItem extends View {
    CharSequence title;
    Drawable icon;
    int position;

    public TabItem(Context context) {
        this(context, null);
    }

    /**
     * Reads android:text and android:icon, the tab a TabLayout builds from this XML child.
     */
    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes requires: icon comes before text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.icon, android.R.attr.text});
        icon = a.getDrawable(0);
        title = a.getText(1);
        a.recycle();
    }
}
