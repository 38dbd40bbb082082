/*
 * Requests pages of concerts from the live API for a song-name status and hands each result to the
 * fragment with a code saying whether it was a refresh, a reload or a next page. refresh and
 * reload start again at offset 0, while loadMore advances by PAGE_SIZE before asking. Each
 * request's subscription is added to the fragment's subscription set.
 */
package com.tortavio.module.ktv.square.component.vocalconcert.presenter;

import com.tortavio.api.API;
import com.tortavio.module.ktv.square.component.vocalconcert.fragment.VocalConcertListFragment;
import com.tortavio.module.ktv.square.component.vocalconcert.model.ConcertList;
import com.tortavio.presenter.BaseFragmentPresenter;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 * Pages the concert list for the fragment. offset holds the start of the last page requested that
 * has not failed.
 */
public class VocalConcertListPresenter extends BaseFragmentPresenter<VocalConcertListFragment> {

    private int offset = 0;

    public VocalConcertListPresenter(VocalConcertListFragment view) {
        super(view);
    }

    public void refresh(String songNameStatus) {
        offset = 0;
        requestConcerts(songNameStatus, offset, PAGE_SIZE, REFRESH);
    }

    public void reload(String songNameStatus) {
        offset = 0;
        requestConcerts(songNameStatus, offset, PAGE_SIZE, RELOAD);
    }

    public void loadMore(String songNameStatus) {
        // Example: after a refresh offset is 0, so the first loadMore asks for 20 items starting
        // at 20.
        offset = offset + PAGE_SIZE;
        requestConcerts(songNameStatus, offset, PAGE_SIZE, LOAD_MORE);
    }

    private void requestConcerts(String songNameStatus, final int offset, int size, final int type) {
        final VocalConcertListFragment fragment = getFragment();
        // With no fragment nothing is requested, but an offset already advanced by loadMore stays
        // advanced.
        if (fragment == null) return;
        Subscription subscription = API.getInstance().getLiveApi()
                .getConcertList(songNameStatus, offset, size)
                .subscribe(new Observer<ArrayList<ConcertList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page is asked again from the same start by the next loadMore.
                        if (type == LOAD_MORE && VocalConcertListPresenter.this.offset == offset) {
                            VocalConcertListPresenter.this.offset = offset - PAGE_SIZE;
                        }
                    }

                    @Override
                    public void onNext(ArrayList<ConcertList> concertLists) {
                        // Sets offset to 0 again even if a loadMore advanced it while this request
                        // was pending.
                        if (type == RELOAD || type == REFRESH) {
                            VocalConcertListPresenter.this.offset = 0;
                        }
                        if (fragment != null) {
                            fragment.showConcertList(type, concertLists);
                        }
                    }
                });
        fragment.getSubscriptions().add(subscription);
    }

    /**
     * These codes reach showConcertList as its type argument, which tells the fragment how to
     * apply the list.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REFRESH = 1;
    private static final int RELOAD = 2;
    private static final int LOAD_MORE = 3;
}
