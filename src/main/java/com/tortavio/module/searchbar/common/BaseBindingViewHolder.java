/*
 * RecyclerView view holder built from a data-binding object. The binding's root view becomes the
 * item view, and each subclass fills the binding with an item of type T in bind.
 */
package com.tortavio.module.searchbar.common;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public abstract class BaseBindingViewHolder<T, B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final B binding;

    public BaseBindingViewHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public abstract void bind(T Item);
}
