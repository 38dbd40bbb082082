/*
 * Maps a user's relation code to the state of the follow button, and runs follow and unfollow
 * requests. Before doing so, it corrects the given code against ContactsManager's local following
 * set. Following turns code 0 into 2 and 1 into 3, and unfollowing reverses this. followWithSource
 * returns an Observable that emits the new code once the server call succeeds. Following calls
 * ContactsManager directly. Unfollowing first asks for confirmation in an action sheet and passes
 * the outcome on through a PublishSubject.
 */
package com.tortavio.friends.activity;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.im.ContactsManager;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.models.UserRelation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;
import com.ixmerix.account.activity.LHLoginActivity;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class FollowRelationHelper {

    /**
     * The local following set overrides newRelation. For example, 0 while following gives state 2,
     * 1 while following gives 3, 1 while not following gives 0, and 2 or 3 while not following
     * gives 0. Codes outside 0 to 3 leave the button untouched.
     */
    public static void updateFollowButton(Button followBtn, int uId, int newRelation) {
        Resources res = ResourcesUtil.getResources2();
        if (newRelation == 0) {
            if (ContactsManager.getInstance().isFollowing(uId)) {
                Utils.setFollowButtonState(res, followBtn, 2);
            } else {
                Utils.setFollowButtonState(res, followBtn, newRelation);
            }
        } else if (newRelation != 2 && newRelation != 3) {
            if (newRelation == 1) {
                if (ContactsManager.getInstance().isFollowing(uId)) {
                    Utils.setFollowButtonState(res, followBtn, 3);
                } else {
                    Utils.setFollowButtonState(res, followBtn, 0);
                }
            }
        } else {
            if (!ContactsManager.getInstance().isFollowing(uId)) {
                Utils.setFollowButtonState(res, followBtn, 0);
            } else {
                Utils.setFollowButtonState(res, followBtn, newRelation);
            }
        }
    }
    /**
     * Uses the same decision table as updateFollowButton, but through setFollowButtonStyle.
     */
    public static void updateFollowButtonStyle(Button followBtn, int uId, int newRelation) {
        Resources res = ResourcesUtil.getResources2();
        if (newRelation == 0) {
            if (ContactsManager.getInstance().isFollowing(uId)) {
                Utils.setFollowButtonStyle(res, followBtn, 2);
            } else {
                Utils.setFollowButtonStyle(res, followBtn, newRelation);
            }
        } else if (newRelation != 2 && newRelation != 3) {
            if (newRelation == 1) {
                if (ContactsManager.getInstance().isFollowing(uId)) {
                    Utils.setFollowButtonStyle(res, followBtn, 3);
                } else {
                    Utils.setFollowButtonStyle(res, followBtn, 0);
                }
            }
        } else {
            if (!ContactsManager.getInstance().isFollowing(uId)) {
                Utils.setFollowButtonStyle(res, followBtn, 0);
            } else {
                Utils.setFollowButtonStyle(res, followBtn, newRelation);
            }
        }
    }

    public static Observable<Integer> follow(final Context context, final int userId, int relation, String sourceName) {
        return followWithSource(context, userId, relation, sourceName, "");
    }

    public static Observable<Integer> followWithSource(final Context context, final int userId, int relation, final String sourceName, String sourceTag) {
        // When not logged in, this shows the login prompt and returns an empty Observable.
        // Subscribers get only onCompleted.
        if (!UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.showLoginTip(context);
            return Observable.empty();
        }

        // Bring the relation in line with the locally known follow list
        if (!UserRelation.isFollowed(relation) && ContactsManager.getInstance().isFollowing(userId)) {
            // For example, if 1 is passed while the user is in the local following set, it becomes
            // 3, and the unfollow branch runs.
            relation = relation == 0 ? 2 : 3;
        }

        if (UserRelation.isFollowed(relation) && !ContactsManager.getInstance().isFollowing(userId)) {
            // This is the reverse correction: 2 with no local follow becomes 0, and 3 becomes 1.
            // The follow branch then runs.
            relation = relation == 2 ? 0 : 1;
        }

        if (!UserRelation.isFollowed(relation)) {
            // The self check only guards following; it shows an alert and emits nothing.
            if (UserSessionManager.isMySelf(userId)) {
                MMAlert.showAlert(KTVApplication.getInstance().getActiveActivity(), "你每时每刻都在关注着你自己");
                return Observable.empty();
            }
            // Copied into a final local so the anonymous mapper can read it. 0 maps to 2, and any
            // other code reaching here (1) maps to 3.
            final int initialState = relation;

            return ContactsManager.getInstance().followUserWithSource(KTVApplication.getApplicationContext(), null,
                    String.valueOf(userId), false, null, sourceName, sourceTag).map(new Func1<Object, Integer>() {
                @Override
                public Integer call(Object o) {
                    return initialState == 0 ? 2 : 3;
                }

            });
        } else {
            // Already followed: ask for confirmation before unfollowing
            final Subject subject = PublishSubject.create().toSerialized();
            final int relation2 = relation;
            // The Observable is returned before the user chooses. The caller must subscribe before
            // the choice, or the emitted code is lost. The subject is serialized, so calls into it
            // from the sheet callback and from the request's thread do not overlap.
            MMAlert.showActionSheet(context, ResourcesUtil.getStringArray2(R.array.un_follow), new ActionSheet.SimpleActionSheetListener() {
                @Override
                public void onItemClick(ActionSheet actionSheet, int i) {
                    // Item 0 of the un_follow array confirms the unfollow. Any other item, or a
                    // cancel, completes the Observable without a value, so the caller keeps the
                    // old relation.
                    if (i == 0) {
                        // The mapped code, or the request's error, is forwarded into the subject
                        // (2 becomes 0, anything else becomes 1).
                        ContactsManager.getInstance().unfollowUser(String.valueOf(userId), sourceName).map(new Func1<Object, Integer>() {
                            @Override
                            public Integer call(Object o) {
                                return relation2 == 2 ? 0 : 1;
                            }

                        }).subscribe((Observer) subject);
                    } else {
                        subject.onCompleted();
                    }
                }

                @Override
                public void onCancel(ActionSheet actionSheet) {
                    subject.onCompleted();
                }
            }, ResourcesUtil.getString(R.string.confirm_unfollow));
            return subject.asObservable();
        }
    }
}
