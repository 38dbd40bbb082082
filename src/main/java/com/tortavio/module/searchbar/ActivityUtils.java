package com.tortavio.module.searchbar;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Adds and removes the search bar's state pages at once, so a state is shown when its onEnter returns.
 */
public class ActivityUtils {

    public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerId, String tag) {
        if (fragment.isAdded()) {
            return;
        }
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
    }

    public static void removeFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }
}
