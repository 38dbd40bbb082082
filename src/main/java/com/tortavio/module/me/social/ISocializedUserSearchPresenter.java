/*
 * Declares what a user-search presenter offers: searching by keyword, selecting a result, and
 * following or unfollowing a user. Search, follow and unfollow are returned as Observables for the
 * caller to subscribe to.
 */
package com.tortavio.module.me.social;

import com.tortavio.module.me.social.model.SocializedUser;

import java.util.ArrayList;

import rx.Observable;

public interface ISocializedUserSearchPresenter {
	Observable<ArrayList<SocializedUser>> searchUsers(String keyword);
	void selectUser(SocializedUser user);
	Observable<Object> followUser(SocializedUser user);
	Observable<Object> unfollowUser(SocializedUser user);
}
