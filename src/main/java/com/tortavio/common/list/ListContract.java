/*
 * Pairs a list View with a Presenter<T>. The presenter owns and loads the items and pushes changes
 * to its attached view, which reads items back through getItem and getItemCount.
 */
package com.tortavio.common.list;

import java.util.List;

public interface ListContract {

    interface View {

        void onDataChanged(boolean atEnd);

        /**
         * As BaseListPresenter calls it, numMore is the item count before the append and
         * newItemCount is the size of the appended page.
         */
        void onDataAppended(boolean atEnd, int numMore, int newItemCount);

        void onItemRemoved(boolean atEnd, int index);

        void onScrollToTop(boolean refresh);

        void onItemRangeChanged(int positionStart, int itemCount);

        void onLoadError();

        void release();

    }

    interface Presenter<T> {
        void attachView(View view);

        void detachView(View view);

        T getItem(int position);

        int getItemCount();

        void refresh();

        void loadMore();



        List<T> getItems();
    }
}
