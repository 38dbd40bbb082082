/*
 * Callback for changes to a list of T: a full load, a load at a position, and single-item adds and
 * updates.
 */
package com.tortavio.module.globalplay.inter;

import java.util.List;

public interface GlobalPlayerListStateCallback<T> {

    /**
     * 加载数据
     */
    void onListLoaded(List<T> list);

    /**
     * 从指定位置加载数据
     */
    void onListLoadedAt(List<T> list, int position);

    /**
     * 添加数据
     */
    void onItemAdded(int position, T item);

    /**
     * 更新数据
     */
    void onItemUpdated(int position, T item);
}
