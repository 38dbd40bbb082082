/*
 * Plain data holder for one dialog menu entry: icon and tag resource ids, title, subtitle, and the
 * listener run on click. The pager builder's factories fill the icon, subtitle and listener.
 */
package com.tortavio.module.globalplay.dialog.list;

import android.view.View;

public class GlobalPlayerOptionMenuItem {

    /**
     * Drawable resource id, 0 when none was set.
     */
    private int iconRes;

    private int tagRes;
    /**
     * 名字
     */
    private String title;
    /**
     * 副标题
     */
    private String subtitle;

    /**
     * 点击监听事件
     */
    private View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTagRes() {
        return tagRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
