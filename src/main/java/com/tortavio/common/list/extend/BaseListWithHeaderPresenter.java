/*
 * Extends the paged presenter with header and footer lists placed before the loaded items.
 * Positions run headers, then footers, then data, and the item count and removal positions include
 * both extra lists. refresh also starts a header load through createSubscription, which returns
 * null by default, so a subclass that does not override it gets no headers from refresh. A loading
 * flag, cleared when the header subscriber is unsubscribed, keeps a second header load from
 * starting.
 */
package com.tortavio.common.list.extend;

import android.support.annotation.Nullable;

import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.library.commonUtils.ObjUtil;
import com.rx.KTVSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public abstract class BaseListWithHeaderPresenter<T> extends BaseListPresenter<T> {

    protected boolean loading;
    private List<T> headerItems = new ArrayList<>();
    private List<T> footerItems = new ArrayList<>();

    /**
     * Copies the given list's elements into headerItems. A null list makes addAll throw
     * NullPointerException.
     */
    public void setHeaders(List<T> headerItems) {
        final boolean empty = ObjUtil.isEmpty(this.headerItems);
        this.headerItems.clear();
        this.headerItems.addAll(headerItems);

        // The view is notified only when data rows exist. First headers are reported as an append
        // at position 0 of headers.size() items; replacing existing headers is reported as a full
        // change.
        if (super.getItemCount() > 0) {
            if (empty) {
                view.onDataAppended(isAtEnd(), 0, this.headerItems.size());
            } else {
                view.onDataChanged(isAtEnd());
            }
        }
    }

    @Override
    public T getItem(int pos) {
        final int numHeaders = ObjUtil.sizeOf(headerItems);
        final int numFooters = ObjUtil.sizeOf(footerItems);

        // Example with 2 headers and no footers: positions 0 and 1 are headers, and position 2 is
        // data item 0.
        if (pos < numHeaders) {
            return headerItems.get(pos);
        }
        if (pos < numHeaders + numFooters) {
            return footerItems.get(pos - numHeaders);
        }
        return super.getItem(pos - numHeaders - numFooters);
    }


    @Override
    public int getItemCount() {
        int extra = getExtraCount();
        return super.getItemCount() + extra;
    }

    public int getDataCount() {
        return super.getItemCount();
    }

    public int getExtraCount() {
        return ObjUtil.sizeOf(headerItems) + ObjUtil.sizeOf(footerItems);
    }

    @Override
    public void refresh() {
        // The header load starts before the data refresh. Both subscriptions go into the same
        // composite, so detachView cancels both.
        loadHeader(false);

        super.refresh();
    }

    /**
     * 已经有数据则不重新加载
     */
    protected void loadHeader(boolean force) {
        // The method returns when headers already exist and force is false. Headers therefore load
        // only while none are set, or when forced.
        if (ObjUtil.isEmpty(headerItems) || force ? false : true) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;
        KTVSubscriber<List<T>> subscriber = new KTVSubscriber<List<T>>() {
            @Override
            public void onNext(List<T> data) {
                handleResult(data);
            }

            public void handleResult(List<T> headers) {
                setHeaders(headers);
            }
        };
        // Runs when the subscriber is unsubscribed, including through subscriptions.clear in
        // detachView, and lets the next header load start.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                loading = false;
            }
        }));

        Subscription subscription = createSubscription(subscriber);

        if (subscription != null) {
            subscriptions.add(subscription);
        } else {
            // No subscription means no load will run, so the flag is reset at once. Otherwise it
            // would block every later header load.
            loading = false;
        }
    }

    @Nullable
    protected Subscription createSubscription(Subscriber<List<T>> subscriber) {
        return null;
    }

    /**
     * Works like the base removal but reports the adapter position, shifted by the headers and
     * footers. With 2 headers, removing data item 3 notifies position 5, while the return value
     * stays the data index 3.
     */
    @Override
    public int removeItem(T model) {
        int i = items.indexOf(model);
        if (i < 0) {
            return i;
        }
        if (i >= 0 && i < items.size()) {
            items.remove(i);
        }
        pageIndex--;
        view.onItemRemoved(isAtEnd(), getExtraCount() + i);
        return i;
    }
}
