/*
 * Creates and binds the clear row for a SearchRecordClearItem; the row's text is set once at
 * creation, and a bind only attaches the item.
 */
package com.tortavio.module.searchbar.record.ktv;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.searchbar.common.BaseRecyclerListAdapter;
import com.tortavio.songlib.view.SearchRecordClearItem;

/**
 * The "clear history" row under the search history; a tap reports its item.
 */
public class ClearSearchWordDelegate {

    public ItemViewHolder createViewHolder(ViewGroup parent, BaseRecyclerListAdapter.ItemClickListener listener) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.search_record_clear_all);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view, listener);
    }

    public void bindViewHolder(ItemViewHolder holder, SearchRecordClearItem item) {
        // Until this runs the holder has no item, and ClickableViewHolder ignores taps without
        // one, so the row reports nothing before its first bind.
        holder.setItem(item);
    }

    public static class ItemViewHolder extends BaseRecyclerListAdapter.ClickableViewHolder<SearchRecordClearItem> {
        ItemViewHolder(View itemView, BaseRecyclerListAdapter.ItemClickListener listener) {
            super(itemView, listener);
        }
    }
}
