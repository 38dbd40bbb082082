/*
 * Deprecated view callbacks for a screen that refreshes, replaces or appends list data, and shows
 * empty, error or loading states.
 */
package com.tortavio.common.archi;

import java.util.List;

@Deprecated
public interface IRefreshView<T> extends BaseView<T>{
    void showRefreshing();

    void hideRefreshing();

    <D> void showData(List<D> data);

    void onLoadComplete();

    <D> void appendData(List<D> data);

    void showEmpty();

    void showError();

    void showLoading();

}
