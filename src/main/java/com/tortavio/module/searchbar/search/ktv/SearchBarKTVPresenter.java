/*
 * Searches rooms by keyword and feeds the results to the view. search fetches page 0, logs a stats
 * event and delivers through a RefreshSubscriber. searchPage fetches the page it is given and
 * delivers through a LoadMoreSubscriber. Both map each result through roomInfoMapper and fall back
 * to an empty list, so the view's subscriber always gets a list even when the repository emits
 * nothing.
 */
package com.tortavio.module.searchbar.search.ktv;

import com.tortavio.common.archi.BaseRxPresenter;
import com.tortavio.common.archi.LoadMoreSubscriber;
import com.tortavio.common.archi.RefreshSubscriber;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.searchbar.contract.SearchKTVContract;
import com.tortavio.module.searchbar.match.ktv.RoomInfo;
import com.tortavio.module.searchbar.match.ktv.SearchRoomResult;
import com.tortavio.module.searchbar.repository.SearchKTVRepository;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public class SearchBarKTVPresenter extends BaseRxPresenter implements SearchKTVContract.Presenter {

    private SearchKTVContract.View view;
    private SearchKTVRepository repository;

    public SearchBarKTVPresenter(SearchKTVContract.View view, SearchKTVRepository repository) {
        this.view = ObjUtil.requireNonNull(view, "view cannot be null!");
        this.repository = ObjUtil.requireNonNull(repository, "repository cannot be null!");
        this.view.setPresenter(this);
    }

    @Override
    public void search(String searchWord) {
        // Only the first-page search is counted; searchPage logs no event.
        DataStats.onEvent("ent_searchbar_search");

        repository.searchRooms(searchWord, 0)
                .map(roomInfoMapper())
                .defaultIfEmpty(Collections.<RoomInfo>emptyList())
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .subscribe(new RefreshSubscriber(view));
    }

    @Override
    public void searchPage(String searchWord, int curPageIndex) {
        repository.searchRooms(searchWord, curPageIndex)
                .map(roomInfoMapper())
                .defaultIfEmpty(Collections.<RoomInfo>emptyList())
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .subscribe(new LoadMoreSubscriber(view));
    }

    // Tags every room with the keyword it was found by.
    private Func1<SearchRoomResult, List<RoomInfo>> roomInfoMapper() {
        return new Func1<SearchRoomResult, List<RoomInfo>>() {
            @Override
            public List<RoomInfo> call(SearchRoomResult searchRoomResult) {
                // The rooms are changed in place and the same list is returned. The stamped word
                // comes from the result, not from the caller's argument.
                for (RoomInfo roomInfo : searchRoomResult.getRoomList()) {
                    roomInfo.setSearchWord(searchRoomResult.getSearchWord());
                }
                return searchRoomResult.getRoomList();
            }
        };
    }
}
