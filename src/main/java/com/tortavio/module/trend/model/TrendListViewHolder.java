/*
 * RecyclerView view holder that carries a data-binding object next to its item view. The caller
 * sets the binding after construction, and it is null until then.
 */
package com.tortavio.module.trend.model;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TrendListViewHolder extends RecyclerView.ViewHolder {

    private ViewDataBinding binding;

    public TrendListViewHolder(View itemView) {
        super(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

    public void setBinding(ViewDataBinding binding) {
        this.binding = binding;
    }
}
