/*
 * Extends DataHolderView with calls to show or hide the section at a list position.
 */
package com.tortavio.list.sectionlist;

public interface DataHolderViewChilder<T> extends DataHolderView<T> {

    void showSection(int position);

    void hideSection(int position);
}
