package com.tortavio.module.me.social;

import com.tortavio.api.API;
import com.tortavio.module.me.social.model.SocializedUser;

import java.util.List;

import rx.Observable;

/**
 * The users that a user follows.
 */
public class FollowsFragment extends SocializedUserListFragment {
    @Override
    protected Observable<List<SocializedUser>> loadUsers(int userId) {
        return API.getInstance().getLhUserApi().getFollowList(userId, 0, PAGE_SIZE)
                .map(list -> (List<SocializedUser>) list);
    }
}
