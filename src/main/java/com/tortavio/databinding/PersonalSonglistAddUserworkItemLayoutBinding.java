/*
 * Wraps the "add work" row, whose root view is itself the TextView, so callers get a typed field;
 * the constructor ties this binding to that root.
 */
package com.tortavio.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of layout personal_songlist_add_userwork_item_layout: the "add work" row, no variables.
 */
public class PersonalSonglistAddUserworkItemLayoutBinding extends NoVariableBinding {
    @NonNull
    public final TextView playlistAddUserwork;

    public PersonalSonglistAddUserworkItemLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The row's root is the TextView itself, so a cast is all the lookup needs; a root of any
        // other type would throw ClassCastException here.
        this.playlistAddUserwork = (TextView) root;
        // Clearing the tag drops the marker that data binding writes into inflated views, and
        // setRootTag then stores this binding on the root so DataBindingUtil.getBinding(root) can
        // return it.
        this.playlistAddUserwork.setTag(null);
        this.setRootTag(root);
    }
}
