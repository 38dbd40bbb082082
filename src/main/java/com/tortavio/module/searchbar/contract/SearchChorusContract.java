/*
 * Pairs a chorus-search presenter with a refreshable view. search starts a query for a keyword and
 * an integer sort order. searchPage takes the same two values plus an integer flag to fetch a
 * following page.
 */
package com.tortavio.module.searchbar.contract;

import com.tortavio.common.archi.IRefreshView;
import com.tortavio.common.archi.IRxPresenter;

/**
 * <pre>
 * 搜索合唱接口
 * </pre>
 *
 */

public interface SearchChorusContract {
    interface Presenter extends IRxPresenter {
        /**
         * 搜索
         */
        void search(String keyword, int orderBy);

        /**
         * 搜索下一页
         */
        void searchPage(String keyword, int orderBy, int flag);
    }

    interface View extends IRefreshView<Presenter> {
    }
}
