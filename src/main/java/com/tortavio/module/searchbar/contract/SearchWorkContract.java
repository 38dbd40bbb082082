/*
 * Contract for searching works, with the same shape as the chorus contract. search takes a keyword
 * and an integer sort order, searchPage adds an integer flag for further pages, and the view is a
 * refreshable view tied to this presenter.
 */
package com.tortavio.module.searchbar.contract;

import com.tortavio.common.archi.IRefreshView;
import com.tortavio.common.archi.IRxPresenter;

/**
 * <pre>
 * 搜索作品接口
 * </pre>
 *
 */

public interface SearchWorkContract {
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
