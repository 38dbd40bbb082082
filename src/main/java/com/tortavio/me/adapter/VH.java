/*
 * Package-private RecyclerView holder that only wraps an item view and adds no fields or binding
 * logic.
 */
package com.tortavio.me.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class VH extends RecyclerView.ViewHolder {
    public VH(View itemView) {
        super(itemView);
    }
}
