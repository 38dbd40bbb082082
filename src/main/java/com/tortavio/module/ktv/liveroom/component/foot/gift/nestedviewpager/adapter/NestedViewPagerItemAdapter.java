/*
 * Contract for filling a nested view pager: item count, item type per index, creating a view for a
 * node and binding a node into an existing view, plus how many columns to lay items out in.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerNode;

/**
 * 嵌套ViewPager的条目适配器
 */

public interface NestedViewPagerItemAdapter<T> {
    int getItemCount();

    int getItemType(NestedViewPagerNode<T> node, int index);

    View createView(ViewGroup parent, NestedViewPagerNode<T> data, int index);

    /**
     * convertView is a view produced earlier by createView and is reused here for the node at this
     * index.
     */
    void bindView(View convertView, NestedViewPagerNode<T> node, int index);

    int getColumnCount();
}
