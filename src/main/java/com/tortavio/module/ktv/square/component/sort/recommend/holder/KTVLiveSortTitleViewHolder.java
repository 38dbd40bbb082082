/*
 * Inflates the sort-title row through data binding and wraps it in a view holder whose bind pushes
 * a SortTitleItem into the binding. A click handler of the gallery holder's type is set apart from
 * the item through bindClickHandler, so the item and the handler can be bound at different times.
 */
package com.tortavio.module.ktv.square.component.sort.recommend.holder;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.databinding.KtvLiveSortTitlePartBinding;
import com.tortavio.module.searchbar.common.BaseBindingViewHolder;
import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;

public class KTVLiveSortTitleViewHolder extends BaseBindingViewHolder<SortTitleItem, KtvLiveSortTitlePartBinding> {

    /**
     * Private, so holders are only made through create, which inflates the matching binding first.
     */
    private KTVLiveSortTitleViewHolder(KtvLiveSortTitlePartBinding dataBinding) {
        super(dataBinding);

    }

    public static KTVLiveSortTitleViewHolder create(LayoutInflater inflater,
                                                    ViewGroup parent) {
        // Passing false leaves attaching the view to whoever adds the holder; parent only supplies
        // layout parameters.
        KtvLiveSortTitlePartBinding dataBinding=DataBindingUtil.inflate(inflater, R.layout.ktv_live_sort_title_part,parent,false);
        return new KTVLiveSortTitleViewHolder(dataBinding);
    }

    @Override
    public void bind(SortTitleItem sortListItem) {
        binding.setSortTitleItem(sortListItem);
        // Evaluates the binding now rather than on the next frame, so a reused row shows this
        // item's values at once.
        binding.executePendingBindings();
    }

    public void bindClickHandler(KTVLiveConcertGalleryViewHolder.GalleryClickHandler clickHandler) {
        binding.setClickHandler(clickHandler);
    }

}
