/*
 * View and presenter pair for a list of playable items: the presenter gives items by position and
 * its player, and the view shows messages and a loading state.
 */
package com.tortavio.friends.contract;

import android.content.Context;

import com.tortavio.plugin.cbmediaplayer.Contract;

public interface TortavioFamousContract {

    interface Presenter<T> {

        void playAt(int position);

        void onItemClick(int position);

        void onItemRemove(int position);

        T getItem(int position);

        int getCount();

        Contract.TortavioPlayer getPlayer();
    }

    interface View {

        Context getContext();

        void showMessage(int resId);

        void showLoading();

        void hideLoading();
    }

}
