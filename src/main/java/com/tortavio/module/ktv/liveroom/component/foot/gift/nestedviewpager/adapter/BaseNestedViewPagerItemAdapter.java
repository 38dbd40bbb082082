/*
 * Tracks one selected item on top of the item adapter contract. select clears the selected state
 * on the previously selected view, marks the new view selected, and records its node, which
 * getNode then returns.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter;

import android.view.View;

import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerNode;

/**
 * 带有选中状态的ItemAdapter
 */

public abstract class BaseNestedViewPagerItemAdapter<D> implements NestedViewPagerItemAdapter<D> {
    private View selectedView;
    private NestedViewPagerNode<D> node;

    /**
     * The new view must be non-null because setSelected is called on it directly; a null previous
     * view, as on the first call, is skipped.
     */
    public void select(View selectedView, NestedViewPagerNode<D> selectedNode) {
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        selectedView.setSelected(true);
        this.selectedView = selectedView;
        this.node = selectedNode;
    }

    public NestedViewPagerNode<D> getNode() {
        return node;
    }

    /**
     * Always returns 0, so a subclass that doesn't override this has a single item type.
     */
    @Override
    public int getItemType(NestedViewPagerNode<D> node, int index) {
        return 0;
    }
}
