/*
 * A scrolling-view behavior that remembers the RecyclerView driving nested scrolling. It stops
 * that view's fling-driven nested scroll once the view it depends on sits at top 0.
 */
package com.tortavio.board.common;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

@Keep
public class FixedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    private RecyclerView mTarget;

    public FixedScrollingViewBehavior() {
    }

    public FixedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (null != mTarget) {
            if (dependency.getTop() == 0) {
                // TYPE_NON_TOUCH is the nested scroll driven by a fling, so only momentum
                // scrolling is halted and a finger drag goes on.
                ViewCompat.stopNestedScroll(mTarget, ViewCompat.TYPE_NON_TOUCH);
            }
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (target instanceof RecyclerView) {
            // The last RecyclerView seen is kept, and other targets leave it unchanged.
            mTarget = (RecyclerView) target;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
