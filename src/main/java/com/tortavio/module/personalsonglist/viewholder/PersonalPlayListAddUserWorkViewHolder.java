/*
 * Holds the binding of the add-work row, whose root is the row's view, so an adapter can reach the
 * row's views. The context is stored as given.
 */
package com.tortavio.module.personalsonglist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.tortavio.databinding.PersonalSonglistAddUserworkItemLayoutBinding;

/**
 * The fixed "add work" row at the top of a playlist being edited.
 */
public class PersonalPlayListAddUserWorkViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final PersonalSonglistAddUserworkItemLayoutBinding binding;

    public PersonalPlayListAddUserWorkViewHolder(Context context, PersonalSonglistAddUserworkItemLayoutBinding binding) {
        super(binding.getRoot());
        this.context = context;
        this.binding = binding;
    }

    /**
     * Lets the adapter set up the row's views, such as listeners.
     */
    public PersonalSonglistAddUserworkItemLayoutBinding getBinding() {
        return binding;
    }
}
