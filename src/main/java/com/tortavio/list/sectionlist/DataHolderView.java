package com.tortavio.list.sectionlist;

/**
 * A list item view that shows one data item at a position.
 */
public interface DataHolderView<T> {

    void bind(T data, int position);
}
