/*
 * Callbacks a draggable grid adapter implements to move an item between positions or remove one.
 */
package com.tortavio.family.adapter;

public interface DragGridBaseAdapter {
    public void onItemMove(int fromPosition, int toPosition);

    public void onItemRemove(int position);
}
