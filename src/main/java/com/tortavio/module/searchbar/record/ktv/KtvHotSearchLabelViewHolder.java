/*
 * Shows a KtvHotSearchLabelItem's words as a horizontal row of text labels, built anew on each
 * bind; create makes the row, and the private constructor leaves create as the only way to get a
 * holder.
 */
package com.tortavio.module.searchbar.record.ktv;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.module.searchbar.common.BaseRecyclerListAdapter;

/**
 * The row of hot KTV room search words, one label each; a tap on a label reports its word.
 */
public class KtvHotSearchLabelViewHolder extends RecyclerView.ViewHolder {
    private final LinearLayout labels;
    private final BaseRecyclerListAdapter.ItemClickListener listener;

    private KtvHotSearchLabelViewHolder(LinearLayout labels, BaseRecyclerListAdapter.ItemClickListener listener) {
        super(labels);
        this.labels = labels;
        this.listener = listener;
    }

    public static KtvHotSearchLabelViewHolder create(LayoutInflater inflater, ViewGroup parent,
                                                     BaseRecyclerListAdapter.ItemClickListener listener) {
        LinearLayout labels = new LinearLayout(inflater.getContext());
        labels.setOrientation(LinearLayout.HORIZONTAL);
        labels.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KtvHotSearchLabelViewHolder(labels, listener);
    }

    public void bind(KtvHotSearchLabelItem item) {
        // A recycled holder still has the last item's labels, so they are removed before the new
        // ones are added.
        labels.removeAllViews();
        for (final String word : item.getWords()) {
            TextView label = new TextView(labels.getContext());
            label.setText(word);
            // 24 pixels of right padding keep neighbouring labels apart.
            label.setPadding(0, 0, 24, 0);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The word captured by this label is reported, not the row's item, so one
                        // listener can tell the words apart.
                        listener.onItemClick(v, word);
                    }
                }
            });
            labels.addView(label);
        }
    }
}
