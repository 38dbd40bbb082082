/*
 * Creates and binds the history row views for the KTV record adapter. createViewHolder builds a
 * full-width SearchRecordItemView, gives it the delete callback and wraps it in an ItemViewHolder
 * with the row-tap listener. bindViewHolder stores the item in the holder and fills the view.
 * Holders passed to bindViewHolder must come from createViewHolder, since it casts itemView to
 * SearchRecordItemView.
 */
package com.tortavio.module.searchbar.record.ktv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.module.searchbar.common.BaseRecyclerListAdapter;
import com.tortavio.songlib.view.SearchRecordItem;
import com.tortavio.songlib.view.SearchRecordItemView;

/**
 * The search-history rows of the KTV record page: a tap on the row searches its keyword, the icon
 * deletes it.
 */
public class SearchRecordItemDelegate {

    public ItemViewHolder createViewHolder(ViewGroup parent, SearchRecordItemView.OnClickCallBack callBack,
                                           BaseRecyclerListAdapter.ItemClickListener listener) {
        SearchRecordItemView view = new SearchRecordItemView(parent.getContext());
        // The view is built in code rather than inflated into the parent, so its RecyclerView
        // layout params are set here: full width, content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickCallBack(callBack);
        return new ItemViewHolder(view, listener);
    }

    public void bindViewHolder(ItemViewHolder holder, SearchRecordItem item) {
        holder.setItem(item);
        ((SearchRecordItemView) holder.itemView).setData(item);
    }

    public static class ItemViewHolder extends BaseRecyclerListAdapter.ClickableViewHolder<SearchRecordItem> {
        ItemViewHolder(View itemView, BaseRecyclerListAdapter.ItemClickListener listener) {
            super(itemView, listener);
        }
    }
}
