package com.tortavio.module.ktv.square.component.sort.recommend.holder;

import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;

/**
 * The concert gallery row of the KTV square; its clicks go to a GalleryClickHandler.
 */
public class KTVLiveConcertGalleryViewHolder {

    /**
     * Clicks of the gallery rows and of their section titles.
     */
    public interface GalleryClickHandler {
        /**
         * The "more" of a section title was clicked.
         */
        void onMoreClick(SortTitleItem item);
    }
}
