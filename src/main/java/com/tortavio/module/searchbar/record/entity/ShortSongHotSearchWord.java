package com.tortavio.module.searchbar.record.entity;

import com.tortavio.list.sectionlist.SectionListItem;

/**
 * A hot search word for short songs; the search record adapter shows it as view type 0x208.
 */
public class ShortSongHotSearchWord implements SectionListItem {
    public static final int TYPE_SHORT_SONG_HOT_WORD = 0x208;

    private String word;

    public String getWord() {
        return word;
    }

    @Override
    public int getItemType() {
        return TYPE_SHORT_SONG_HOT_WORD;
    }
}
