package com.tortavio.common.archi;

import java.util.List;

import rx.Subscriber;

/**
 * Shows a first page in an IRefreshView: refreshing while it loads, then the data, or the empty
 * or error state.
 */
public class RefreshSubscriber<D> extends Subscriber<List<D>> {

    private final IRefreshView<?> view;

    public RefreshSubscriber(IRefreshView<?> view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.showRefreshing();
    }

    @Override
    public void onNext(List<D> data) {
        if (data == null || data.isEmpty()) {
            view.showEmpty();
        } else {
            view.showData(data);
        }
    }

    @Override
    public void onCompleted() {
        view.hideRefreshing();
        view.onLoadComplete();
    }

    @Override
    public void onError(Throwable e) {
        view.hideRefreshing();
        view.showError();
    }
}
