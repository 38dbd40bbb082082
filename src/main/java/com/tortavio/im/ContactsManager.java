package com.tortavio.im;

import android.content.Context;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserStatistics2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

/**
 * The local list of users the logged-in user follows (also the IM contacts), kept up to date by
 * the follow calls here and by the relations the server reports. The follow buttons trust it
 * over a relation passed around with older data.
 */
public class ContactsManager {
    private static final ContactsManager INSTANCE = new ContactsManager();

    private final Set<String> followed = Collections.synchronizedSet(new HashSet<String>());

    private ContactsManager() {
    }

    public static ContactsManager getInstance() {
        return INSTANCE;
    }

    public boolean isFollowing(int userId) {
        return isFollowing(String.valueOf(userId));
    }

    public boolean isFollowing(String userId) {
        return userId != null && followed.contains(userId);
    }

    /** Adds a followed user to the contacts. */
    public void addContact(int userId) {
        followed.add(String.valueOf(userId));
    }

    /** Records a user the server reports as followed. */
    public void addFollowedUser(int userId) {
        followed.add(String.valueOf(userId));
    }

    /** Records a user the server reports as followed. */
    public void markFollowed(String userId) {
        if (userId != null) {
            followed.add(userId);
        }
    }

    /**
     * Follows one user through the batch follow request; on success the user is recorded as
     * followed, then the reply goes to the callback (may be null) and the observable.
     *
     * @param user       the followed user's data if known (may be null)
     * @param giveGift   whether the follow comes with the welcome gift (sent as givegift 1/0)
     * @param source     the click source of the follow
     * @param sourceTag  where the user was found (getsrc)
     */
    public Observable<Object> followUserWithSource(Context context, KTVUser user, final String userId,
                                                   final boolean giveGift, final ApiCallback<String> callback,
                                                   final String source, final String sourceTag) {
        final Object tag = context;
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                API.getInstance().getUserApi().batchFollowUser(tag, new ApiCallback<String>() {
                    @Override
                    public void handleResult(String result, VolleyError error) {
                        if (error == null) {
                            followed.add(userId);
                        }
                        if (callback != null) {
                            callback.handleResult(result, error);
                        }
                        if (error != null) {
                            subscriber.onError(error);
                        } else {
                            subscriber.onNext(result == null ? "" : result);
                            subscriber.onCompleted();
                        }
                    }
                }, userId, source, giveGift ? 1 : 0, sourceTag, null);
            }
        });
    }

    /** followUserWithSource with no source tag. */
    public Observable<Object> followUser(Context context, KTVUser user, String userId, boolean giveGift,
                                         ApiCallback<String> callback, String source) {
        return followUserWithSource(context, user, userId, giveGift, callback, source, "");
    }

    /** The same as followUser. */
    public Observable<Object> follow(Context context, KTVUser user, String userId, boolean giveGift,
                                     ApiCallback<String> callback, String source) {
        return followUser(context, user, userId, giveGift, callback, source);
    }

    /** The user's statistics of the given types (e.g. "relation,work_listen"). */
    public Observable<UserStatistics2> getUserStatistics(String userId, String types) {
        return API.getInstance().getCommonUserApi().getUserStatistics(userId, types, null, null);
    }
}
