/*
 * Contract for a list of worksets: the presenter exposes indexed items and takes a chosen workset,
 * while the view shows counts, selection, loading, error codes and empty state.
 */
package com.tortavio.family.contract;

import android.content.Context;

import com.tortavio.family.Workset;

public interface WorksetListContract {
    interface View {
        void showCount(int count);

        void showLoading(boolean reload);

        void showError(int errorCode);

        Context getContext();

        void showSelected(int selected);

        boolean isEmpty();

        void showEmpty();

        void hideEmpty();
    }

    interface Presenter<T> {
        int getCount();

        T getItem(int index);

        void selectWorkset(Workset workset);
    }
}
