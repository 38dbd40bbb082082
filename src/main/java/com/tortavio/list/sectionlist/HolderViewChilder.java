/*
 * Extends HolderView with calls to show or hide the section at a position.
 */
package com.tortavio.list.sectionlist;

public interface HolderViewChilder<T> extends HolderView<T> {

    void showSection(int position);

    void hideSection(int position);
}
