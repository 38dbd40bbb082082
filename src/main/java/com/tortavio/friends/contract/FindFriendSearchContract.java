/*
 * View and presenter pair for searching users: the presenter holds the results by position, and
 * follow or unfollow act on the user at a given position.
 */
package com.tortavio.friends.contract;

import android.content.Context;

import com.tortavio.models.KTVUser;

public interface FindFriendSearchContract {
    interface View {
        void clearResults();

        Context getContext();
    }

    interface Presenter {
        void search(String keywords);

        int getCount();

        KTVUser getUser(int position);

        void follow(int position);

        void unfollow(int position);
    }
}
