/*
 * Subclasses supply loadData. refresh asks for offset 0 and loadMore asks for the stored
 * pageIndex, each through a subscriber that merges the page into items, recomputes atEnd and the
 * next offset, and then notifies the view. Every load subscription goes into one
 * CompositeSubscription, which detachView clears. The view field is never null: it holds an empty
 * View before attachView and again after detachView.
 */
package com.tortavio.common.list;

import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.utils.EmptyObjectUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Paged list presenter: owns the items, the next offset (pageIndex) and atEnd; views read them
 * through getItem and getItemCount.
 */
public abstract class BaseListPresenter<T> implements ListContract.Presenter<T> {


    protected int pageIndex = 0;
    protected boolean atEnd;

    protected List<T> items = new ArrayList<>();

    protected ListContract.View view = EmptyObjectUtil.createEmpty(ListContract.View.class);
    /**
     * Selects the rule in checkAtEnd. 1 or any unknown value ends on an empty page, 2 ends unless
     * the page has more than 10 items, and 3 ends after any page.
     */
    protected int mode = 1;
    protected CompositeSubscription subscriptions = new CompositeSubscription();


    @Override
    public void attachView(ListContract.View view) {
        this.view = EmptyObjectUtil.orEmpty(view, ListContract.View.class);
    }

    @Override
    public void detachView(ListContract.View view_) {
        this.view = EmptyObjectUtil.createEmpty(ListContract.View.class);
        // clear (not unsubscribe) stops the running loads but lets a re-attached presenter load
        // again.
        subscriptions.clear();
    }

    /**
     * Returns the removed index. If model is absent it returns the negative indexOf result and
     * changes nothing. pageIndex is lowered by one, so the next loadMore starts one position
     * earlier, for example at 39 instead of 40.
     */
    public int removeItem(T model) {
        int i = items.indexOf(model);
        if (i < 0) {
            return i;
        }
        if (i >= 0 && i < items.size()) {
            items.remove(i);
        }
        pageIndex--;
        view.onItemRemoved(isAtEnd(), i);
        return i;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when items is empty or null.
        return ObjUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
        return items.get(index);
    }

    /**
     * Resets the offset to 0 and reports atEnd as true to the view, but leaves the atEnd field as
     * it was.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        pageIndex = 0;
        view.onDataChanged(true);
    }

    @Override
    public void refresh() {
        // Requests offset 0 here. pageIndex itself is reset to getInitialIndex only when the
        // result arrives.
        subscriptions.add(loadData(0, getPageSize(), createSubscriber(true)));
    }

    @Override
    public void loadMore() {
        subscriptions.add(loadData(pageIndex, getPageSize(), createSubscriber(false)));
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    /**
     * 计算offset，默认offset = offset + getPageSize();
     */
    protected int computeOffset(int offset, List<T> items) {
        // With the default page size of 20, offsets advance 0, 20, 40 whatever size each page had.
        return offset + getPageSize();
    }

    /**
     * 返回指定范围的数据
     * 1. refresh, 返回0到pageSize
     * 2. loadMore，返回offset，pageSize
     */

    protected abstract Subscription loadData(int offset, int pagesize, Subscriber<List<T>> subscriber);

    public int getPrefetchCount(int tolastCount) {
        return 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Example for mode 2: a page of 10 items gives true, 11 items gives false, and an empty or
     * null page gives true.
     */
    protected boolean checkAtEnd(int offset, int pageSize, List<T> items) {
        switch (mode) {
            case 1:
                return ObjUtil.isEmpty(items);
            case 2:
                return !ObjUtil.isEmpty(items) && items.size() > 10 ? false : true;
            case 3:
                return true;
            default:
                return ObjUtil.isEmpty(items);
        }
    }

    public boolean isAtEnd() {
        return atEnd;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    protected int getPageSize() {
        return 20;
    }

    protected int getInitialIndex() {
        return 0;
    }

    /**
     * The refresh flag decides whether a result replaces the items and calls onDataChanged, or
     * appends them and calls onDataAppended.
     */
    protected Subscriber<List<T>> createSubscriber(final boolean refresh) {
        return new Subscriber<List<T>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure, items, pageIndex and atEnd keep their previous values, and only the
                // view is told.
                throwable.printStackTrace();
                view.onLoadError();
            }

            @Override
            public void onNext(List<T> newItems) {
                handleResult(newItems);
            }

            public void handleResult(List<T> newItems) {

                // The old list is cleared only when the new result arrives, so it stays visible
                // while a refresh is loading.
                if (refresh) {
                    pageIndex = getInitialIndex();
                    items.clear();
                }
                // numMore is the size before appending, which is the adapter position where the
                // new page starts.
                final int numMore = items.size();

                if (!ObjUtil.isEmpty(newItems)) {
                    items.addAll(newItems);
                }

                // atEnd is judged from the new page alone, before pageIndex moves to the next
                // offset.
                atEnd = checkAtEnd(pageIndex, getPageSize(), newItems);
                // Example: a refresh returning 20 items moves pageIndex from 0 to 20. A later
                // loadMore returning 5 items gives numMore 20 and moves pageIndex to 40.
                pageIndex = computeOffset(pageIndex, newItems);

                if (refresh) {
                    view.onDataChanged(isAtEnd());
                } else {
                    // A null page is reported as 0 new items.
                    view.onDataAppended(isAtEnd(), numMore, newItems == null ? 0 : newItems.size());
                }
            }
        };
    }
}
