/*
 * Contract for a list row: bind data with its position and release it on recycle. The nested
 * Creator inflates the row's view into a parent.
 */
package com.tortavio.list.sectionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface HolderView<T> {

    void bind(T data, int position);

    void recycle();

    interface Creator {
        /**
         * Only builds the view; data arrives later through bind.
         */
        View createView(LayoutInflater layoutInflater, ViewGroup parent);
    }

}
