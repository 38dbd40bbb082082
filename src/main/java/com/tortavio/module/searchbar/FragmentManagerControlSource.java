package com.tortavio.module.searchbar;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

/**
 * A state page that the search bar places into its container and hands itself to.
 */
public interface FragmentManagerControlSource {

    void init(@NonNull FragmentManager fragmentManager, int containerId, @NonNull String tag);

    void setSearchBarHandler(ISearchBarHandler handler);
}
