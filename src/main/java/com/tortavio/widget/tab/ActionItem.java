/*
 * Bundles what an action needs: a title, an icon resource, and click and long-click listeners, all
 * fixed when it is built, plus a subtitle that can be set later. Each shorter constructor passes
 * through to the four-argument one, filling what it lacks with null or 0.
 */
package com.tortavio.widget.tab;

import android.view.View;

public class ActionItem {

    public final CharSequence title;
    /**
     * 0 stands for no icon; constructors without an icon argument pass 0.
     */
    public final int iconRes;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;
    private CharSequence subtitle;

    public ActionItem() {
        this(null, 0, null);
    }

    public ActionItem(int iconRes, View.OnClickListener clickListener) {
        this(null, iconRes, clickListener);
    }

    public ActionItem(CharSequence title, View.OnClickListener clickListener) {
        this(title, 0, clickListener);
    }

    public ActionItem(CharSequence title, int iconRes, View.OnClickListener clickListener) {
        this(title, iconRes, clickListener, null);
    }

    public ActionItem(CharSequence title, int iconRes, View.OnClickListener clickListener,
                      View.OnLongClickListener longClickListener) {
        this.title = title;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Returns this so it chains onto a constructor, e.g. new ActionItem("Save",
     * listener).setSubtitle("Draft").
     */
    public ActionItem setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

}
