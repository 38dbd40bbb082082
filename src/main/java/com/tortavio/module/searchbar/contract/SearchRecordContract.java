/*
 * Contract for search history. The presenter loads, adds and clears keyword records and also loads
 * suggestions. The view receives records, hot words and suggestions as three separate lists of
 * section items. Nothing in these interfaces fixes which presenter call leads to which show
 * method.
 */
package com.tortavio.module.searchbar.contract;

import com.tortavio.common.archi.BaseView;
import com.tortavio.common.archi.IRxPresenter;
import com.tortavio.list.sectionlist.SectionListItem;

import java.util.List;

/**
 * <pre>
 * 搜索记录接口
 * </pre>
 *
 */

public interface SearchRecordContract {
    interface Presenter extends IRxPresenter {
        /**
         * 加载搜索记录
         */
        void loadRecords();

        /**
         * 添加搜索记录
         *
         * @param keyword
         */
        void addRecord(String keyword);

        /**
         * 清空搜索记录
         */
        void clearRecords();

        /**
         * 搜索建议
         */
        void loadSuggestions();
    }

    interface View extends BaseView<Presenter> {
        void showRecords(List<SectionListItem> items);

        void showHotWords(List<SectionListItem> items);

        void showSuggestions(List<SectionListItem> items);
    }
}
