package com.tortavio.common.list.page;

import com.tortavio.common.list.BaseListPresenter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Paged list presenter that loads by page number (offset / page size) instead of by offset. Without
 * paging only the first page is ever loaded.
 */
public abstract class BasePageListPresenter<T> extends BaseListPresenter<T> {

    /**
     * Whether loadMore fetches further pages.
     */
    public boolean isPagingEnabled() {
        return false;
    }

    /**
     * Starts loading page pageNum (0 first) and delivers it to the subscriber.
     */
    protected abstract Subscription createSubscription(int pageNum, int pageSize, Subscriber subscriber);

    @Override
    protected Subscription loadData(int offset, int pagesize, Subscriber<List<T>> subscriber) {
        return createSubscription(offset / pagesize, pagesize, subscriber);
    }

    @Override
    public void loadMore() {
        if (isPagingEnabled()) {
            super.loadMore();
        }
    }

    /**
     * Loads the first page again.
     */
    public void reload() {
        refresh();
    }

    /**
     * Called by the view's pull to refresh.
     */
    public void onRefresh() {
        reload();
    }
}
