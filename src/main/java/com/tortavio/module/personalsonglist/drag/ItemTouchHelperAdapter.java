/*
 * Contract an adapter implements to move or remove list items.
 */
package com.tortavio.module.personalsonglist.drag;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
