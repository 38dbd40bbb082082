package com.tortavio.module.ordersong;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One cell of the song page's shortcut grid: an icon over a title.
 */
public class TableItemInfo {
    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int titleRes;

    public TableItemInfo(@DrawableRes int iconRes, @StringRes int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
