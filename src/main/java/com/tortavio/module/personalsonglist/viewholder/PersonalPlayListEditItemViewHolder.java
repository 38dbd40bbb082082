/*
 * One work row of a playlist in editing mode. A touch on the handle asks the OnStartDragListener
 * to start a drag. The delete icon passes the row's current position to the adapter's
 * onItemDismiss. bind shows the song's name. The touch helper's selection callbacks fade the row
 * to 0.6 opacity and restore it.
 */
package com.tortavio.module.personalsonglist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tortavio.databinding.PersonalSonglistEditItemLayoutBinding;
import com.tortavio.models.UserWork;
import com.tortavio.module.personalsonglist.drag.ItemTouchHelperAdapter;
import com.tortavio.module.personalsonglist.drag.ItemTouchHelperViewHolder;
import com.tortavio.module.personalsonglist.drag.OnStartDragListener;

/**
 * One work of a playlist being edited: touching the handle starts a drag, the delete icon removes
 * the row as a swipe would; a dragged row is drawn faded.
 */
public class PersonalPlayListEditItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    private final PersonalSonglistEditItemLayoutBinding binding;

    public PersonalPlayListEditItemViewHolder(Context context, PersonalSonglistEditItemLayoutBinding binding,
                                              final OnStartDragListener dragListener, final ItemTouchHelperAdapter adapter) {
        super(binding.getRoot());
        this.binding = binding;
        binding.playlistEditDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the first finger down, so a drag starts once per gesture. With a
                // null listener, the handle does nothing.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.onStartDrag(PersonalPlayListEditItemViewHolder.this);
                }
                // Returning false leaves the touch unconsumed, so the handle still receives the
                // rest of the gesture.
                return false;
            }
        });
        binding.playlistEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so a row moved by a drag
                // removes the right item. It is -1 (NO_POSITION) while the adapter is updating,
                // and the adapter receives that value as is; the adapter must not be null.
                adapter.onItemDismiss(getAdapterPosition());
            }
        });
    }

    public void bind(UserWork work) {
        // A work with no song gets a null title, which shows as empty text.
        binding.playlistEditTitle.setText(work.getSong() == null ? null : work.getSong().getName());
    }

    public PersonalSonglistEditItemLayoutBinding getBinding() {
        return binding;
    }

    @Override
    public void onItemSelected() {
        // Faded while the row is held for a drag.
        itemView.setAlpha(0.6f);
    }

    @Override
    public void onItemClear() {
        // Restores full opacity on release, so a recycled row does not stay faded.
        itemView.setAlpha(1f);
    }
}
