/*
 * Supplies the presenter for the follows list, built with the fragment's context.
 */
package com.tortavio.module.me.social;

import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.module.me.social.model.SocializedUser;

/**
 * The users that a user follows.
 */
public class FollowsFragment extends SocializedUserListFragment {
    @Override
    protected BaseListPresenter<SocializedUser> createPresenter(int userId) {
        FollowsPresenter presenter = new FollowsPresenter(getContext());
        // The user id is set here, before the base fragment calls refresh.
        presenter.setUserId(userId);
        return presenter;
    }
}
