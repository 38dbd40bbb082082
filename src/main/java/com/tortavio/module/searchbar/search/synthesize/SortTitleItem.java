/*
 * A section title row with a title, subtitle and type fixed at construction and an icon resource
 * set afterwards. The list sees it as TYPE_SYNTHESIZE_SORT_TITLE.
 */
package com.tortavio.module.searchbar.search.synthesize;

import android.support.annotation.DrawableRes;

import com.tortavio.list.sectionlist.SectionListItem;

/**
 * A section title row: a title, an optional subtitle and an optional icon at its end.
 */
public class SortTitleItem implements SectionListItem {

    private String title;
    private String subTitle;
    private int type;
    /**
     * Stays 0 until setDrawable is called.
     */
    @DrawableRes
    private int drawable;

    public SortTitleItem(String title, String subTitle, int type) {
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getType() {
        return type;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(@DrawableRes int drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getItemType() {
        return TYPE_SYNTHESIZE_SORT_TITLE;
    }
}
