/*
 * Supplies the presenter for the fans list: each page is fetched for the user id with the click
 * source, offset and page size, and the reply is mapped to its fan list.
 */
package com.tortavio.module.me.social;

import android.os.Bundle;

import com.tortavio.api.API;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.module.me.social.model.SocializedUser;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * A user's fans; the "clksrc" argument says where the page was opened from.
 */
public class FansFragment extends SocializedUserListFragment {
    @Override
    protected BaseListPresenter<SocializedUser> createPresenter(final int userId) {
        // Missing arguments fall back to an empty bundle, so clksrc becomes an empty string.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String clksrc = args.getString("clksrc", "");
        return new BaseListPresenter<SocializedUser>() {
            @Override
            protected Subscription loadData(int offset, int pageSize, Subscriber<List<SocializedUser>> subscriber) {
                // The fetched reply object is reduced to its fan list before it reaches the list
                // subscriber.
                return API.getInstance().getLhUserApi().fetchFansList(userId, clksrc, offset, pageSize)
                        .map(fans -> fans.getFanList()).subscribe(subscriber);
            }
        };
    }
}
