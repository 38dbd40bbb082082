package com.tortavio.module.searchbar.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView adapter of the search bar's lists, whose rows report taps to an ItemClickListener.
 */
public abstract class BaseRecyclerListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * A tap on a row, or on one word of a row of words.
     */
    public interface ItemClickListener {
        /**
         * @param item the row's item, or the word that was tapped
         */
        void onItemClick(View view, Object item);
    }

    /**
     * A row that reports its bound item to the listener when tapped.
     */
    public static class ClickableViewHolder<T> extends RecyclerView.ViewHolder {
        private T item;

        public ClickableViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && item != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });
        }

        public void setItem(T item) {
            this.item = item;
        }
    }
}
