package com.tortavio.module.searchbar.record.ktv;

import com.tortavio.list.sectionlist.SectionListItem;

import java.util.List;

/**
 * The row of hot KTV room search words; the search record adapter shows it as view type 0x210.
 */
public class KtvHotSearchLabelItem implements SectionListItem {
    public static final int TYPE_KTV_HOT_SEARCH_LABEL = 0x210;

    private List<String> words;

    public KtvHotSearchLabelItem(List<String> words) {
        this.words = words;
    }

    public List<String> getWords() {
        return words;
    }

    @Override
    public int getItemType() {
        return TYPE_KTV_HOT_SEARCH_LABEL;
    }
}
