package com.tortavio.songlib.view;

import com.tortavio.list.sectionlist.SectionListItem;

/**
 * One stored search keyword in the search history list.
 */
public class SearchRecordItem implements SectionListItem {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemType() {
        return TYPE_SEARCH_RECORD;
    }
}
