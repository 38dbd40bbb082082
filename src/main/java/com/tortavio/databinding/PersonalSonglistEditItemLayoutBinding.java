/*
 * Holds the delete icon, title and drag handle of one editable work row, each found by id in the
 * inflated row; with no variables, nothing is ever bound.
 */
package com.tortavio.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;

/**
 * Binding of layout personal_songlist_edit_item_layout: one work row with its delete and drag
 * handles, no variables.
 */
public class PersonalSonglistEditItemLayoutBinding extends NoVariableBinding {
    @NonNull
    public final ImageView playlistEditDelete;
    @NonNull
    public final TextView playlistEditTitle;
    @NonNull
    public final ImageView playlistEditDrag;

    public PersonalSonglistEditItemLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById returns null for an id the row lacks, and the cast passes null through, so
        // such a field would be null rather than failing here.
        this.playlistEditDelete = (ImageView) root.findViewById(R.id.playlist_edit_delete);
        this.playlistEditTitle = (TextView) root.findViewById(R.id.playlist_edit_title);
        this.playlistEditDrag = (ImageView) root.findViewById(R.id.playlist_edit_drag);
        // The marker tag is cleared on the root first, and setRootTag then stores this binding
        // there, so the root's tag ends up holding the binding.
        root.setTag(null);
        this.setRootTag(root);
    }
}
