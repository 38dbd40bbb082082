/*
 * Callbacks letting a list row react to drag selection and release.
 */
package com.tortavio.module.personalsonglist.drag;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
