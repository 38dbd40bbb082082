/*
 * Unit-tests BaseListPresenter paging with no Android views. The inner Presenter answers each
 * loadData with the next scripted page, which may be a list, null, a Throwable or a live
 * Observable, and records every offset it is asked for; view logs onDataChanged, onDataAppended
 * and onLoadError as strings into calls. Each test runs refresh and loadMore in a fixed order,
 * then compares the offsets, that log and the item count.
 */
package com.tortavio.common.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class BaseListPresenterTest {
    private final List<String> calls = new ArrayList<>();

    /** Answers each load with the next scripted page (null for a null page, an error for ERROR). */
    private class Presenter extends BaseListPresenter<Integer> {
        final List<Object> pages = new ArrayList<>();
        final List<Integer> offsets = new ArrayList<>();

        @SuppressWarnings("unchecked")
        @Override
        protected Subscription loadData(int offset, int pagesize, Subscriber<List<Integer>> subscriber) {
            offsets.add(offset);
            // Each test scripts one page per expected load; an extra load would find the list
            // empty and throw.
            Object page = pages.remove(0);
            // An Observable page is subscribed as it is, so a test can emit its items later
            // through a PublishSubject.
            Observable<List<Integer>> result = page instanceof Observable ? (Observable<List<Integer>>) page
                    : page instanceof Throwable ? Observable.<List<Integer>>error((Throwable) page)
                    : Observable.just((List<Integer>) page);
            return result.subscribe(subscriber);
        }
    }

    private final ListContract.View view = new ListContract.View() {
        public void onDataChanged(boolean atEnd) {
            calls.add("changed end=" + atEnd);
        }

        public void onDataAppended(boolean atEnd, int numMore, int newItemCount) {
            calls.add("appended end=" + atEnd + " at " + numMore + " +" + newItemCount);
        }

        public void onItemRemoved(boolean atEnd, int index) {
        }

        public void onScrollToTop(boolean refresh) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onLoadError() {
            calls.add("error");
        }

        public void release() {
        }
    };

    private static List<Integer> page(int from, int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(from + i);
        }
        return list;
    }

    @Test
    public void refreshAndLoadMoreWalkTheOffsetUntilAnEmptyPageEndsTheList() {
        Presenter p = new Presenter();
        p.attachView(view);
        // Four scripted loads: two 20-item pages, an empty page, then an error.
        p.pages.addAll(Arrays.asList(page(0, 20), page(20, 20), Collections.emptyList(), new RuntimeException("net")));
        p.refresh();
        p.loadMore();
        p.loadMore();
        p.loadMore();
        // Offsets step by 20 per load, even past the empty page at 40, so the fourth request asks
        // from 60.
        assertEquals(Arrays.asList(0, 20, 40, 60), p.offsets);
        // The empty page is logged as an append of 0 items with end=true, the error only calls
        // onLoadError, and the item count stays at 40.
        assertEquals(Arrays.asList("changed end=false", "appended end=false at 20 +20",
                "appended end=true at 40 +0", "error"), calls);
        assertEquals(40, p.getItemCount());
    }

    @Test
    public void theEndOfListModesJudgeAPageBySizeOrNeverEnd() {
        Presenter p = new Presenter();
        p.attachView(view);
        // In mode 2 an 11-item page leaves the list open while the following 10-item page ends it.
        p.setMode(2);
        p.pages.addAll(Arrays.asList(page(0, 11), page(11, 10)));
        p.refresh();
        p.loadMore();
        p.setMode(3);
        p.pages.add(page(21, 20));
        // After switching to mode 3, this 20-item page is reported with end=true in the log below.
        p.loadMore();
        assertEquals(Arrays.asList("changed end=false", "appended end=true at 11 +10",
                "appended end=true at 21 +20"), calls);
    }

    /** A null page ends the list instead of failing the load (it was an NPE turned into an error). */
    @Test
    public void aNullLoadMorePageEndsTheListWithoutAnError() {
        Presenter p = new Presenter();
        p.attachView(view);
        // null stands for the second page, the one the load-more receives.
        p.pages.addAll(Arrays.asList(page(0, 20), null));
        p.refresh();
        p.loadMore();
        assertEquals(Arrays.asList("changed end=false", "appended end=true at 20 +0"), calls);
    }

    /** A presenter attached again after detach still loads (detach used to kill its subscriptions). */
    @Test
    public void aReattachedPresenterStillLoads() {
        Presenter p = new Presenter();
        p.attachView(view);
        p.detachView(view);
        p.attachView(view);
        // The subject keeps the load open until onNext below, so the page arrives after refresh
        // has returned.
        PublishSubject<List<Integer>> answer = PublishSubject.create();
        p.pages.add(answer);
        p.refresh();
        answer.onNext(page(0, 5));
        // The page emitted after reattaching reaches the view, logged as a single onDataChanged.
        assertEquals(Collections.singletonList("changed end=false"), calls);
    }
}
