/*
 * Pairs a KTV search presenter with a refreshable view. search runs a keyword query, and
 * searchPage takes the keyword plus an integer flag to fetch a further page.
 */
package com.tortavio.module.searchbar.contract;

import com.tortavio.common.archi.IRefreshView;
import com.tortavio.common.archi.IRxPresenter;

public interface SearchKTVContract {
    interface Presenter extends IRxPresenter {
        void search(String keyword);

        void searchPage(String keyword, int flag);
    }

    interface View extends IRefreshView<Presenter> {

    }
}
