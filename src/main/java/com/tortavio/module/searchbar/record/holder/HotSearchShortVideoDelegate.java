/*
 * Creates and binds rows for ShortSongHotSearchWord items: createViewHolder makes a full-width
 * text row tied to the listener, and bindViewHolder fills it, so the two are called in that order
 * for each row.
 */
package com.tortavio.module.searchbar.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.module.searchbar.common.BaseRecyclerListAdapter;
import com.tortavio.module.searchbar.record.entity.ShortSongHotSearchWord;

/**
 * A hot short-song search word row; a tap reports its item.
 */
public class HotSearchShortVideoDelegate {

    public ItemViewHolder createViewHolder(ViewGroup parent, BaseRecyclerListAdapter.ItemClickListener listener) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view, listener);
    }

    public void bindViewHolder(ItemViewHolder holder, ShortSongHotSearchWord item) {
        // The holder is reused across items, so the item is replaced on each bind and a tap
        // reports whichever item was bound last.
        holder.setItem(item);
        ((TextView) holder.itemView).setText(item.getWord());
    }

    public static class ItemViewHolder extends BaseRecyclerListAdapter.ClickableViewHolder<ShortSongHotSearchWord> {
        ItemViewHolder(View itemView, BaseRecyclerListAdapter.ItemClickListener listener) {
            super(itemView, listener);
        }
    }
}
