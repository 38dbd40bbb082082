package com.tortavio.widget.tablayout;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Carries title, icon and position as package-private fields with no accessors.
 */
public final class TabItem extends View {
    CharSequence title;
    Drawable icon;
    int position;
}
