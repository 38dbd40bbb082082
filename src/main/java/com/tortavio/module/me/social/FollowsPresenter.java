/*
 * Pages the follow list of the user set through setUserId, and lets the view open profiles, follow
 * users and unfollow them. loadData fetches one page from the API into the subscriber from
 * createSubscriber. That subscriber merges the page into the inherited items and paging state,
 * notifies the view, and logs stats when listed users are online. follow and toggleFollow wrap
 * ContactsManager calls and update the cached user's relation once the call emits.
 */
package com.tortavio.module.me.social;

import android.content.Context;

import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.api.API;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.event.FollowEvent;
import com.tortavio.im.ContactsManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.me.social.model.SocializedUser;
import com.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class FollowsPresenter extends BaseListPresenter<SocializedUser>{

	/**
	 * Is 0 until setUserId is called. It selects whose list is fetched and picks the self or other
	 * stat names and profile labels.
	 */
	private int userId;
	private Context context;

	FollowsPresenter(Context context) {
		this.context = context;
	}

	@Override
	protected Subscription loadData(int offset, int pageSize, Subscriber<List<SocializedUser>> subscriber) {
		return API.getInstance().getLhUserApi().getFollowList(userId, offset, pageSize)
				.subscribe(subscriber);
	}

	@Override
	protected Subscriber<List<SocializedUser>> createSubscriber(final boolean isRefresh) {
		return new Subscriber<List<SocializedUser>>() {
			public void handleList(List<SocializedUser> socializedUserList) {
				// A page without a list counts as an empty page.
				if (socializedUserList == null) {
					socializedUserList = new ArrayList<>();
				}
				// A refresh resets paging to the initial index and drops old items before the new
				// page is added.
				if(isRefresh) {
					pageIndex=getInitialIndex();
					items.clear();
				}
				// Recorded before adding, so onDataAppended can report where the new rows start.
				// For example, 20 existing items plus a 20-user page gives start 20 and count 20.
				int beforeAddItemsCount = items.size();
				if (!ObjUtil.isNull(socializedUserList)) {
					items.addAll(socializedUserList);
				}
				// atEnd is computed from the old pageIndex, before it is advanced past this
				// page.
				atEnd = checkAtEnd(pageIndex, getPageSize(), socializedUserList);
				pageIndex = computeOffset(pageIndex, socializedUserList);

				if (isRefresh) {
					view.onDataChanged(isAtEnd());
				} else {
					view.onDataAppended(isAtEnd(), beforeAddItemsCount, socializedUserList.size());
				}

				// Each stat event fires at most once per page, however many users on it are
				// online.
				if (hasKtvOnlineUser(socializedUserList)) {
					if (isSelf()) {
						DataStats.onEvent("wo_followlist_ktv_show");
					} else {
						DataStats.onEvent("ta_followlist_ktv_show");
					}
				}
				if (hasLiveOnlineUser(socializedUserList)) {
					if (isSelf()) {
						DataStats.onEvent("wo_followlist_live_show");
					} else {
						DataStats.onEvent("ta_followlist_live_show");
					}
				}
			}

			@Override
			public void onCompleted() {

			}

			// Errors only reach the view. items, pageIndex and atEnd keep their previous values.
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				view.onLoadError();
			}

			@Override
			public void onNext(List<SocializedUser> socializedUsers) {
				handleList(socializedUsers);
			}
		};
	}

	private boolean isSelf() {
		return UserSessionManager.isMySelf(userId);
	}

	private boolean hasKtvOnlineUser(List<SocializedUser> users) {
		for (SocializedUser user : users) {
			// 2: online in a KTV room
			if (user.getOnlineState() == 2) {
				return true;
			}
		}
		return false;
	}

	private boolean hasLiveOnlineUser(List<SocializedUser> users) {
		for (SocializedUser user : users) {
			// 1: online in a live room
			if (user.getOnlineState() == 1) {
				return true;
			}
		}
		return false;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	void openUserProfile(int position) {
		SocializedUser user = getItem(position);
		// Positions for which getItem yields null are ignored.
		if (user != null) {
			ActivityUtil.showUserPage(context, user.ktvUser,
					UserSessionManager.isMySelf(userId) ? "我关注的歌友": "TA关注的歌友");
		}
	}

	/**
	 * Only unfollows. Once the call emits, relation 2 becomes 0 and any other value becomes 1. No
	 * FollowEvent is posted here, unlike in follow.
	 */
	Observable<Object> toggleFollow(final int position) {
		final SocializedUser user = getItem(position);
		return ContactsManager.getInstance().unfollowUser(String.valueOf(user.ktvUser.getUserid()),
				UserSessionManager.isMySelf(userId) ? "myfollow_d" : "userinfo_follow_d")
				.flatMap(new Func1() {
					@Override
					public Observable<?> call(Object o) {
						int relation = user.relation;
						user.relation = relation == 2 ? 0 : 1;
						return Observable.just(o);
					}
				});
	}

	/**
	 * Once followUser emits, the cached user gets relation 2, and a FollowEvent carrying that
	 * status is posted on RxBus for any listeners.
	 */
	Observable<Object> follow(final int position) {
		final SocializedUser user = getItem(position);
		return ContactsManager.getInstance().followUser(context, user.ktvUser, String.valueOf(user.ktvUser.getUserid()),
				false, null, UserSessionManager.isMySelf(userId) ? "myfollow_d" : "userinfo_follow_d")
				.flatMap(new Func1() {
					@Override
					public Observable<?> call(Object o) {
						user.relation = 2;

						FollowEvent event = new FollowEvent();
						event.setUserId(user.ktvUser.getUserid());
						event.setStatus(user.relation);
						RxBus.getInstance().post(event);
						return Observable.just(o);
					}
				});
	}
}
