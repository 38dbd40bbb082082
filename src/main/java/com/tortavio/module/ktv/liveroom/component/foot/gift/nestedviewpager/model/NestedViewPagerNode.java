/*
 * Tree node for nested view pager data: each node links to its parent and children, knows its
 * level and its index among siblings, and carries caller-owned data, a tag and a focus index that
 * starts at -1. The setters only store values and don't update the links of other nodes.
 * getLevelIndexes records, for each level on the path from this node to the root, the index held
 * at that level, and the first-, second- and third-level getters read that record.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model;

import android.util.SparseArray;

import java.util.List;

/**
 * 单个节点
 */

public class NestedViewPagerNode<D> {

    /**
     * 父节点
     */
    private NestedViewPagerNode<D> parent;

    /**
     * 子节点
     */
    private List<NestedViewPagerNode<D>> children;

    /**
     * 当前节点所在的层级
     */
    private int level;

    /**
     * 当前节点在兄弟节点中的索引
     */
    private int index;

    /**
     * 标识符
     */
    private String tag;

    /**
     * 节点数据, 由你自己去管理
     */
    private D data;

    /**
     * 焦点索引，默认为-1
     */
    private int focusIndex = -1;

    /**
     * 从当前节点到根节点各层级的index集合，key为层级
     */
    private SparseArray<Integer> levelIndexes;

    public NestedViewPagerNode<D> getParent() {
        return parent;
    }

    public void setParent(NestedViewPagerNode<D> parent) {
        this.parent = parent;
    }

    public List<NestedViewPagerNode<D>> getChildren() {
        return children;
    }

    public void setChildren(List<NestedViewPagerNode<D>> children) {
        this.children = children;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * Built once on first call and cached, so level, index or parent changes made afterwards are
     * not reflected in later calls.
     */
    public SparseArray<Integer> getLevelIndexes() {
        if (levelIndexes == null) {
            levelIndexes = new SparseArray<>();
            collectLevelIndexes(levelIndexes, this);
        }

        return levelIndexes;
    }

    /**
     * Recurses up through parents until null. Each node writes under its own level, so if two
     * nodes share a level, the one nearer the root wins. Example: a level 3 node at index 4, under
     * level 2 index 1, under level 1 index 0, yields {1:0, 2:1, 3:4}.
     */
    private void collectLevelIndexes(SparseArray<Integer> levelIndexes, NestedViewPagerNode node) {
        if (node == null) {
            return;
        }

        levelIndexes.put(node.getLevel(), node.getIndex());
        collectLevelIndexes(levelIndexes, node.getParent());
    }

    public int getFirstLevelIndex() {
        // SparseArray.get returns null for a missing key, and unboxing that null throws
        // NullPointerException, so this needs a level 1 node on the path to the root.
        return getLevelIndexes().get(1);
    }

    public int getSecondLevelIndex() {
        // Same rule for level 2: throws if no node on the path has level 2.
        return getLevelIndexes().get(2);
    }

    public int getThirdLevelIndex() {
        return getLevelIndexes().get(3);
    }

}
