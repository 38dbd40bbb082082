/*
 * Contract for voting on a workset's items: the presenter exposes indexed items and votes by
 * position, while the view toggles voting and progress.
 */
package com.tortavio.family.contract;

import com.tortavio.family.Workset;

public interface VoteWorkContract {
    interface Presenter<T> {
        int getCount();

        T getItem(int index);

        void vote(int position);
    }

    interface View {
        void setVoteEnabled(boolean enable);

        void showProgress();

        void hideProgress();

        Workset getWorkset();
    }
}
