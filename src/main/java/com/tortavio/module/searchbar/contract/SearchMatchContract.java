/*
 * Contract for keyword matches. The presenter's search takes a keyword, and the view, generic in
 * its item type, receives the resulting items as one list through showMatches.
 */
package com.tortavio.module.searchbar.contract;

import com.tortavio.common.archi.BaseView;
import com.tortavio.common.archi.IRxPresenter;

import java.util.List;

/**
 * <pre>
 * 点歌，演唱联想词接口
 * </pre>
 *
 */

public interface SearchMatchContract {
    interface Presenter extends IRxPresenter {
        void search(String keyword);
    }

    interface View<T> extends BaseView<Presenter> {
        void showMatches(List<T> items);
    }

}
