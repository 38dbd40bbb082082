/*
 * Wraps the whole history as one list item, which SearchRecordFragment lays out as one text row
 * per keyword.
 */
package com.tortavio.module.searchbar.record.entity;

import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.songlib.view.SearchRecordItem;
import java.util.List;

/**
 * One row that shows every search-history keyword as a label.
 */
public class SearchRecordLabelItem implements SectionListItem {
    /**
     * Differs from the 0x210 and 0x208 types of the other list items, so each item type can be
     * told apart.
     */
    public static final int TYPE_SEARCH_RECORD_LABEL = 0x211;

    private List<SearchRecordItem> records;

    public SearchRecordLabelItem(List<SearchRecordItem> records) {
        this.records = records;
    }

    public List<SearchRecordItem> getRecords() {
        return records;
    }

    @Override
    public int getItemType() {
        return TYPE_SEARCH_RECORD_LABEL;
    }
}
