package com.tortavio.module.me.social;

import android.os.Bundle;

import com.tortavio.api.API;
import com.tortavio.module.me.social.model.SocializedUser;

import java.util.List;

import rx.Observable;

/**
 * A user's fans; the "clksrc" argument says where the page was opened from.
 */
public class FansFragment extends SocializedUserListFragment {
    @Override
    protected Observable<List<SocializedUser>> loadUsers(int userId) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        return API.getInstance().getLhUserApi().fetchFansList(userId, args.getString("clksrc", ""), 0, PAGE_SIZE)
                .map(fans -> fans.getFanList());
    }
}
