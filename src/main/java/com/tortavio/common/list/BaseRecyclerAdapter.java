/*
 * RecyclerView adapter that holds no data of its own: count, items and emptiness are read from the
 * presenter on every call, so a presenter with headers counts them too.
 */
package com.tortavio.common.list;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected ListContract.Presenter<T> presenter;

    protected BaseRecyclerAdapter(ListContract.Presenter<T> presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    public <D extends T> D getItem(int index) {
        // The cast is unchecked, so a wrong D fails with ClassCastException at the caller's
        // assignment, not here.
        return (D) presenter.getItem(index);
    }

    public boolean isEmpty(){
        return presenter.getItemCount() <= 0;
    }
}
