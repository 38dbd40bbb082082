package com.tortavio.common.archi;

import java.util.List;

import rx.Subscriber;

/**
 * Appends a further page to an IRefreshView; an empty page ends the loading.
 */
public class LoadMoreSubscriber<D> extends Subscriber<List<D>> {

    private final IRefreshView<?> view;

    public LoadMoreSubscriber(IRefreshView<?> view) {
        this.view = view;
    }

    @Override
    public void onNext(List<D> data) {
        if (data != null && !data.isEmpty()) {
            view.appendData(data);
        }
    }

    @Override
    public void onCompleted() {
        view.onLoadComplete();
    }

    @Override
    public void onError(Throwable e) {
        view.onLoadComplete();
        view.showError();
    }
}
