/*
 * Static helpers that pass a hidden or shown state to fragments inside a ViewPager. One forwards
 * the state to the fragment on the current page. The other, on hide, destroys the fragments on the
 * pages directly left and right of the current one, and on show asks the adapter to create them
 * again. Neighbour fragments are found through the FragmentManager by a tag built from the pager
 * id and position.
 */
package com.tortavio.module.common.viewpager.manager;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tortavio.board.common.CommonPagerAdapter;

public class FragmentPagerManager {
    @SuppressWarnings("ConstantConditions")
    public static void setPagerFragmentHidden(CommonPagerAdapter pagerFragmentAdapter, ViewPager viewPager, boolean hidden) {
        if (pagerFragmentAdapter == null || viewPager == null) return;

        final int viewId = viewPager.getId();
        final int currentItem = viewPager.getCurrentItem();
        // The adapter is asked by pager id and position; if it returns null, no state is passed
        // on.
        final Fragment currentFragment = pagerFragmentAdapter.getFragment(viewId, currentItem);
        if (currentFragment != null) {
            currentFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * hidden 为 true 时销毁当前页左右相邻页面的 fragment，否则重新创建这些页面。
     */
    public static void dispatchFragmentHidden(FragmentManager fragmentManager, ViewPager targetViewPager, boolean hidden) {
        if (fragmentManager == null || targetViewPager == null) return;
        if (hidden) {
            destroyOffscreenFragments(fragmentManager, targetViewPager);
        } else {
            instantiateOffscreenItems(targetViewPager);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static void destroyOffscreenFragments(@NonNull FragmentManager fragmentManager,
                                                  @NonNull ViewPager viewPager) {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only the two neighbours match: with current item 3 pages 2 and 4 are destroyed, and
            // at item 0 only page 1.
            if (i + 1 == viewPager.getCurrentItem() || i - 1 == viewPager.getCurrentItem()) {
                final Fragment fragment = findPagerFragment(fragmentManager, viewPager.getId(), i);
                // Positions whose fragment was never added are skipped, so destroyItem only
                // receives fragments the manager holds.
                if (fragment != null && fragment.isAdded()) {
                    adapter.destroyItem(viewPager, i, fragment);
                }
            }
        }
        // finishUpdate closes the batch of destroyItem calls, as the PagerAdapter contract expects
        // after items change.
        adapter.finishUpdate(viewPager);
    }

    private static void instantiateOffscreenItems(@NonNull ViewPager destroyedViewPager) {
        @SuppressWarnings("ConstantConditions") final PagerAdapter pagerAdapter = destroyedViewPager.getAdapter();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Recreates the same two neighbours the destroy pass removed; finishUpdate then
            // completes the batch.
            if (i + 1 == destroyedViewPager.getCurrentItem()) {
                pagerAdapter.instantiateItem(destroyedViewPager, i);
            } else if (i - 1 == destroyedViewPager.getCurrentItem()) {
                pagerAdapter.instantiateItem(destroyedViewPager, i);
            }
        }
        pagerAdapter.finishUpdate(destroyedViewPager);
    }

    @Nullable
    private static Fragment findPagerFragment(FragmentManager fragmentManager, @IdRes int pagerId, int pagerPosition) {
        // Pager id 7 at position 2 gives the tag android:switcher:7:2, so only fragments added
        // under this tag format are found.
        return fragmentManager.findFragmentByTag("android:switcher:" + pagerId + ":" + pagerPosition);
    }
}
