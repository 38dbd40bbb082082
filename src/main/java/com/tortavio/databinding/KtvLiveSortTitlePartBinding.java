/*
 * Keeps a sort title item and a click handler and marks which one changed in mDirtyFlags.
 * executeBindings then writes the title and subtitle text, the subtitle's visibility and the click
 * listener. Setters and invalidateAll set bits under the binding's lock and ask for a rebind.
 * executeBindings reads and clears the bits in one locked step, so a change made while it runs is
 * kept for the next pass.
 */
package com.tortavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortavio.module.ktv.square.component.sort.recommend.holder.KTVLiveConcertGalleryViewHolder;
import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;

/**
 * Binds a SortTitleItem to ktv_live_sort_title_part: the title, and the subtitle (hidden when
 * empty) whose click goes to the click handler. mDirtyFlags bits are 1 item, 2 handler, 4 full
 * rebind.
 */
public class KtvLiveSortTitlePartBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subTitle;
    @Nullable
    private SortTitleItem mSortTitleItem;
    @Nullable
    private KTVLiveConcertGalleryViewHolder.GalleryClickHandler mClickHandler;
    /**
     * Starts with all bits set, so a binding is pending from the start; the constructor then sets
     * it to 4.
     */
    private long mDirtyFlags = -1L;

    public KtvLiveSortTitlePartBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the root, 1 the title and 2 the subtitle. The tags mapBindings reads them by
        // are cleared once they are read.
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.subTitle = (TextView) bindings[2];
        this.subTitle.setTag(null);
        ((View) bindings[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone passes both masks in executeBindings (5 and 7), so a full rebind sets
            // the texts and the listener.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * No BR ids are assigned to this layout's variables: set them through their setters.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells the caller the id was not handled.
        return false;
    }

    public void setSortTitleItem(@Nullable SortTitleItem sortTitleItem) {
        this.mSortTitleItem = sortTitleItem;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        super.requestRebind();
    }

    public void setClickHandler(@Nullable KTVLiveConcertGalleryViewHolder.GalleryClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Example: after setClickHandler alone the flags are 2. Since 2 & 5 is 0 the texts are
            // left alone, and since 2 & 7 is 2 only the listener is set again. A new item (1)
            // passes both masks, because the listener captures the item.
            this.mDirtyFlags = 0L;
        }
        // Read into finals so the listener keeps the item of this pass, even if a later one is
        // set.
        final SortTitleItem item = this.mSortTitleItem;
        final KTVLiveConcertGalleryViewHolder.GalleryClickHandler clickHandler = this.mClickHandler;
        if ((dirtyFlags & 5L) != 0L) {
            String subTitleText = item != null ? item.getSubTitle() : null;
            this.title.setText(item != null ? item.getTitle() : null);
            this.subTitle.setText(subTitleText);
            // A null or empty subtitle hides the view, so its click cannot fire.
            this.subTitle.setVisibility(TextUtils.isEmpty(subTitleText) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 7L) != 0L) {
            // A null handler removes the listener instead of leaving the old one attached.
            this.subTitle.setOnClickListener(clickHandler == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHandler.onMoreClick(item);
                }
            });
        }
    }
}
