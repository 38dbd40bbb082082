package com.tortavio.songlib.view;

import com.tortavio.list.sectionlist.SectionListItem;

/**
 * The "clear history" row under the search history list.
 */
public class SearchRecordClearItem implements SectionListItem {
    @Override
    public int getItemType() {
        return TYPE_SEARCH_CLEAR;
    }
}
