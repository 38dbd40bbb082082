/*
 * Follow helpers for the live room. They report whether a user is followed, fetch the relation
 * from the server, and follow or unfollow a user after a login check. Each int overload turns the
 * id into a string and delegates. Follow and unfollow return observables that emit the new
 * relation value and also post a KtvFollowEvent on the RxBus, so other views can update the same
 * user. Unfollowing first asks for confirmation in an action sheet, and its result reaches the
 * caller through a subject.
 */
package com.tortavio.module.ktv.liveroom.utils;

import android.content.Context;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.friends.activity.Utils;
import com.tortavio.im.ContactsManager;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.models.UserRelation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.module.ktv.liveroom.dialog.userinfodialog.UserInfoCardDialog;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;
import com.ixmerix.account.activity.LHLoginActivity;
import com.rx.RxBus;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class KtvFollowHelper {

    public static void setFollowText(TextView tv, int relationship) {
        Utils.setRelationText(ResourcesUtil.getResources2(), tv, relationship);
    }

    public static int getFollowStatus(int userId) {
        return getFollowStatus("" + userId);
    }

    /**
     * Yields 2 for the current user or a user being followed, otherwise 0.
     */
    public static int getFollowStatus(String userId) {
        return isFollowingOrSelf(userId) ? 2 : 0;
    }

    public static Observable<Integer> fetchRelation(int userId) {
        return fetchRelation("" + userId);
    }

    /**
     * Requests the relation and listen statistics and keeps only the relation; a null statistics
     * object maps to 0.
     */
    public static Observable<Integer> fetchRelation(String userId) {
        Observable observable = ContactsManager.getInstance().getUserStatistics(userId, "relation,work_listen");
        return observable.map(new Func1<UserStatistics, Integer>() {
            @Override
            public Integer call(UserStatistics userStatistics) {
                if (userStatistics == null) {
                    return 0;
                }
                return userStatistics.getRelation();
            }
        });
    }

    public static boolean isFollowingOrSelf(int userId) {
        return isFollowingOrSelf("" + userId);
    }

    /**
     * True for the current user even when no follow relation exists.
     */
    public static boolean isFollowingOrSelf(String userId) {
        return UserSessionManager.isMySelf(userId) || ContactsManager.getInstance().isFollowing(userId);
    }

    /**
     * Delegates with an empty room id.
     */
    public static Observable<Integer> toggleFollow(Context context, int userId, int relation, String source) {
        return toggleFollow(context, userId, relation, source, "");
    }

    /**
     * Emits the relation after the change. It completes without emitting when the user is not
     * logged in, tries to follow themselves, or cancels the unfollow sheet.
     */
    public static Observable<Integer> toggleFollow(Context context, final int userId, final int relation, final String source, final String roomId) {
        if (!UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.showLoginTip(context);
            return Observable.empty();
        }

        if (!UserRelation.isFollowed(relation)) {
            if (UserSessionManager.isMySelf(userId)) {
                MMAlert.showAlert(KTVApplication.getInstance().getActiveActivity(), "你每时每刻都在关注着你自己");
                return Observable.empty();
            }
            return ContactsManager.getInstance().followUserWithSource(
                    KTVApplication.getApplicationContext(), null, String.valueOf(userId), false,
                    null, source, roomId).map(new Func1() {
                @Override
                public Object call(Object o) {
                    // For example, relation 0 becomes 2, and any other relation, such as 1,
                    // becomes 3.
                    int newFollowStatus = relation == 0 ? 2 : 3;
                    RxBus.getInstance().post(new UserInfoCardDialog.KtvFollowEvent(userId, newFollowStatus));
                    return newFollowStatus;
                }
            });
        }

        // A serialized PublishSubject carries the action sheet result to the caller; it replays
        // nothing, so the caller sees only events sent after it subscribes.
        final Subject s = PublishSubject.create().toSerialized();

        MMAlert.showActionSheet(context,
                ResourcesUtil.getStringArray2(R.array.un_follow),
                new ActionSheet.SimpleActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, int which) {
                        // Item 0 confirms the unfollow, and the request's result, error or
                        // completion is forwarded into the subject.
                        if (which == 0) {
                            ContactsManager.getInstance().unfollowUser(String.valueOf(userId), source).map(new Func1() {
                                @Override
                                public Object call(Object o) {
                                    // For example, relation 2 becomes 0, and any other relation,
                                    // such as 3, becomes 1.
                                    int newFollowStatus = relation == 2 ? 0 : 1;
                                    RxBus.getInstance().post(new UserInfoCardDialog.KtvFollowEvent(userId, newFollowStatus));
                                    return newFollowStatus;
                                }
                            }).subscribe((Observer) s);

                        } else {
                            // Any other item completes the stream without emitting.
                            s.onCompleted();
                        }
                    }


                    @Override
                    public void onCancel(ActionSheet actionSheet) {
                        s.onCompleted();
                    }
                }, ResourcesUtil.getString(R.string.confirm_unfollow));

        return s.asObservable();

    }

    public static Observable<Boolean> followUser(Context context, int userId, String roomId) {
        return followUser(context, userId, roomId, "");
    }

    /**
     * Unlike toggleFollow, this skips the self-follow check and the relation mapping; for each
     * item the follow request emits, it posts status 2 and emits true.
     */
    public static Observable<Boolean> followUser(Context context, final int userId, String roomId, String source) {
        if (!UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.showLoginTip(context);
            return Observable.empty();
        }

        return ContactsManager.getInstance().followUserWithSource(KTVApplication.getApplicationContext(), null, String.valueOf(userId), false, null, source, roomId).map(new Func1() {
            @Override
            public Object call(Object o) {
                RxBus.getInstance().post(new UserInfoCardDialog.KtvFollowEvent(userId, 2));
                return true;
            }
        });
    }

    public static boolean isFollowed(int relation) {
        return UserRelation.isFollowed(relation);
    }
}
