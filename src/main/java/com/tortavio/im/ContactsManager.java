package com.tortavio.im;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

/**
 * The local list of users the logged-in user follows (also the IM contacts), kept up to date by
 * the follow calls here and by the relations the server reports. The follow buttons trust it
 * over a relation passed around with older data.
 */
public class ContactsManager {
    private static final ContactsManager INSTANCE = new ContactsManager();

    private final Set<String> followed = Collections.synchronizedSet(new HashSet<String>());
    /** The signed-in user whose follows the list holds. */
    private int ownerId;

    private ContactsManager() {
    }

    public static ContactsManager getInstance() {
        return INSTANCE;
    }

    /** The list of the signed-in user: another user (or none) starts an empty one. */
    private Set<String> followed() {
        KTVUser user = UserSessionManager.getCurrentUser();
        int current = user == null ? 0 : user.getUserid();
        synchronized (followed) {
            if (current != ownerId) {
                followed.clear();
                ownerId = current;
            }
        }
        return followed;
    }

    public boolean isFollowing(int userId) {
        return isFollowing(String.valueOf(userId));
    }

    public boolean isFollowing(String userId) {
        return userId != null && followed().contains(userId);
    }

    /** Records a user the server reports as followed. */
    public void addFollowedUser(int userId) {
        followed().add(String.valueOf(userId));
    }

    /** Records a user the server reports as followed. */
    public void markFollowed(String userId) {
        if (userId != null) {
            followed().add(userId);
        }
    }

    /**
     * Follows one user (relation.follow.followuser); on success the user is recorded as followed,
     * then the reply goes to the callback (may be null) and the observable.
     *
     * @param user       the followed user's data if known (may be null)
     * @param giveGift   whether the follow comes with the welcome gift (sent as givegift 1/0)
     * @param source     the click source of the follow
     * @param sourceTag  where the user was found (getsrc)
     */
    public Observable<Object> followUserWithSource(Context context, KTVUser user, final String userId,
                                                   final boolean giveGift, final ApiCallback<String> callback,
                                                   final String source, final String sourceTag) {
        return API.getInstance().getLhUserApi().followUser(userId, false, null, source, 0, "", "",
                giveGift ? 1 : 0, sourceTag)
                .doOnEach(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.handleResult(null, e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        followed().add(userId);
                        if (callback != null) {
                            callback.handleResult("", null);
                        }
                    }
                });
    }

    /** followUserWithSource with no source tag. */
    public Observable<Object> followUser(Context context, KTVUser user, String userId, boolean giveGift,
                                         ApiCallback<String> callback, String source) {
        return followUserWithSource(context, user, userId, giveGift, callback, source, "");
    }

    /**
     * Follows all the users at once (batchfollowuser); on success they are recorded as followed
     * before the callback hears of it.
     */
    public void followUsers(Context context, final ApiCallback callback, final Collection<String> userIds,
                            String source, int giveGift) {
        API.getInstance().getUserApi().batchFollowUser(context, new ApiCallback<String>() {
            @Override
            public void handleResult(String result, VolleyError error) {
                if (error == null) {
                    followed().addAll(userIds);
                }
                callback.handleResult(result, error);
            }
        }, TextUtils.join(",", userIds), source, giveGift, "", null);
    }

    /** Unfollows the user (relation.follow.cancelfollow); on success the user leaves the list. */
    public Observable<Object> unfollowUser(final String userId, String source) {
        return API.getInstance().getLhUserApi().cancelFollow(userId, source, null)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        followed().remove(userId);
                    }
                });
    }

    /** The user's statistics of the given types (e.g. "relation,work_listen"). */
    public Observable<UserStatistics> getUserStatistics(String userId, String types) {
        return API.getInstance().getCommonUserApi().getUserStatistics(userId, types, null, null);
    }
}
