/*
 * Fetches keyword matches for typed text and passes only the newest reply to the view; requests
 * are numbered so that a slow earlier reply is dropped.
 */
package com.tortavio.module.searchbar.match;

import android.support.annotation.NonNull;

import com.rx.KTVSubscriber;
import com.tortavio.common.archi.BaseRxPresenter;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.models.Artist;
import com.tortavio.module.searchbar.contract.SearchMatchContract;
import com.tortavio.module.searchbar.repository.SearchMatchRepository;

import java.util.List;

/**
 * Asks the server for keywords that match what is typed and shows them.
 */
public class SearchBarMatchPresenter extends BaseRxPresenter implements SearchMatchContract.Presenter {

    private final SearchMatchContract.View<Artist> view;
    private final SearchMatchRepository repository;
    private int latestRequest;

    public SearchBarMatchPresenter(@NonNull SearchMatchContract.View<Artist> view, SearchMatchRepository repository) {
        this.view = ObjUtil.requireNonNull(view, "view cannot be null!");
        this.repository = ObjUtil.requireNonNull(repository, "repository cannot be null!");
        // Registering with the view last means the fragment's setPresenter, which calls
        // setLifecycleProvider, runs on a presenter whose fields are already set.
        this.view.setPresenter(this);
    }

    @Override
    public void search(String keyword) {
        final int request = ++latestRequest;
        repository.searchMatches(keyword)
                .compose(getTransformerProvider().<List<Artist>>bindLifecycle())
                .compose(getTransformerProvider().<List<Artist>>applySchedulers())
                .subscribe(new KTVSubscriber<List<Artist>>() {
                    @Override
                    public void onNext(List<Artist> artists) {
                        // Typing a, then ab makes requests 1 and 2; if the reply for a arrives
                        // after the one for ab, 1 no longer equals latestRequest and that reply is
                        // dropped.
                        if (request == latestRequest) {
                            view.showMatches(artists);
                        }
                    }
                });
    }
}
