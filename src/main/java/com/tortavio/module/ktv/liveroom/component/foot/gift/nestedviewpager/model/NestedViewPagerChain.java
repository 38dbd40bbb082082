/*
 * Holds the shared state of one focus chain: the item adapter in use, a listener for nodes gaining
 * focus, whether the chain may take focus, and the currently focused node. The class only stores
 * these values; it neither calls the listener nor checks focusability itself, so callers must set
 * and read them.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model;

import android.view.View;

import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter.NestedViewPagerItemAdapter;

/**
 * 焦点链
 */

public class NestedViewPagerChain<D> {
    /**
     * Raw adapter type, so an adapter of any element type can be stored and callers get it back
     * without its type parameter.
     */
    private NestedViewPagerItemAdapter adapter;
    private OnNodeFocusListener<D> focusListener;

    public NestedViewPagerItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NestedViewPagerItemAdapter adapter) {
        this.adapter = adapter;
    }

    public OnNodeFocusListener<D> getFocusListener() {
        return focusListener;
    }

    public void setFocusListener(OnNodeFocusListener<D> focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnNodeFocusListener<D> {
        void onNodeFocus(View view, NestedViewPagerNode<D> node);
    }

    /**
     * 是否可以获取焦点
     */
    private boolean focusable;

    /**
     * 是否可以获取焦点
     */
    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * 获取得焦点的node
     */
    private NestedViewPagerNode focusedNode;

    /**
     * Null until setFocusedNode is called; the node is raw-typed, unlike the listener.
     */
    public NestedViewPagerNode getFocusedNode() {
        return focusedNode;
    }

    public void setFocusedNode(NestedViewPagerNode focusedNode) {
        this.focusedNode = focusedNode;
    }

}
