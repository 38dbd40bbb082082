/*
 * Contract for combined search. The presenter's search takes a keyword and an integer type. The
 * view receives a single SynthesizeSearch result and a separate call to hide its loading state.
 */
package com.tortavio.module.searchbar.contract;

import com.tortavio.common.archi.BaseView;
import com.tortavio.common.archi.IRxPresenter;
import com.tortavio.module.searchbar.search.synthesize.SynthesizeSearch;

/**
 * <pre>
 * 综合搜索接口
 * </pre>
 *
 */

public interface SearchSynthesizeContract {

    interface Presenter extends IRxPresenter {
        void search(String keyword, int type);
    }

    interface View extends BaseView<Presenter> {
        void hideLoading();

        void showResult(SynthesizeSearch result);
    }
}
