/*
 * Contract between a workset screen and its presenter. The presenter supplies the workset, indexed
 * items, per-position vote counts, vote eligibility and the voter list, and performs votes. The
 * view renders the workset, counts, vote state, loading and empty states, and provides its Context
 * and FragmentManager.
 */
package com.tortavio.family.contract;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.tortavio.family.Workset;
import com.tortavio.family.models.WorksetVoteUserList;

public interface WorksetContract {
    interface View {
        void showWorkset(Workset workset);

        Workset getWorkset();

        void showCount(int count);

        void showVoteState(Workset workset);

        void showLoading(boolean isRefresh);

        void hideLoading();

        Context getContext();

        void showVoteCount(int count);

        void showEmpty();

        void hideEmpty();

        FragmentManager getFragmentManager();
    }

    interface Presenter<T> {
        Workset getWorkset();

        T getItem(int index);

        int getCount();

        int getVoteCount(int position);

        boolean canVote();

        void vote(int position);

        WorksetVoteUserList getVoteUsers();
    }
}
