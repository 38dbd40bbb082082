/*
 * Presenter for the contact friends screen. loadContacts asks ContactController to process the
 * contacts, and it calls back onContactsHandled with the list. That list is cached in friends and
 * shown. Later calls index into this cache by list position to block, unblock, follow, unfollow or
 * follow everyone. After the server succeeds, they change the FriendBean fields in place and
 * redraw. Each callback fetches the Activity again through getActivity and checks it before
 * touching the UI, because the request can finish after the screen is gone.
 */
package com.tortavio.friends.activity.presenter;

import android.content.Context;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.context.KTVApplication;
import com.tortavio.friends.activity.ContactFriendsActivity;
import com.tortavio.friends.controller.ContactController;
import com.tortavio.im.ContactsManager;
import com.tortavio.library.commonUtils.ParseUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.FriendBean;
import com.tortavio.models.KTVUser;
import com.tortavio.presenter.BaseActivityPresenter;
import com.rx.KTVSubscriber;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ContactFriendsPresenter extends BaseActivityPresenter<ContactFriendsActivity> implements ContactController.HandleContactsAction {

    /**
     * null until onContactsHandled runs; every position-based method reads from this list.
     */
    private List<FriendBean> friends;

    public void onRefreshRequested(boolean isRefresh) {
    }

    public ContactFriendsPresenter(ContactFriendsActivity activity) {
        super(activity);
    }

    /**
     * The list is stored even when the Activity is gone, so that positions stay valid for later
     * calls.
     */
    @Override
    public void onContactsHandled(List<FriendBean> friends) {
        this.friends = friends;
        ContactFriendsActivity friendActivity = getActivity();
        if (friendActivity != null) {
            friendActivity.showFriends(friends);
        }
    }

    public void loadContacts() {
        ContactFriendsActivity friendActivity = getActivity();
        // Skips the work when the screen is already finishing.
        if (friendActivity != null && !friendActivity.isFinishing()) {
            ContactController.getInstance().handleContacts(this);
        }
    }

    /**
     * Returns null before contacts load. A position at or beyond the size returns a new, empty
     * FriendBean instead of throwing, while a negative position still throws from get.
     */
    public FriendBean getFriend(int position) {
        if (friends == null) {
            return null;
        }
        return position < friends.size() ? friends.get(position) : new FriendBean();
    }

    /**
     * blocked is the friend's current state. true sends cancelHidePhoneFriend to unblock, and
     * false sends hidePhoneFriend to block. On success, the isHiden flag is flipped and only the
     * row at position is redrawn. On failure, a snackbar is shown.
     */
    public void setBlocked(final FriendBean friend, boolean blocked, final int position) {
        final ContactFriendsActivity contactFriendsActivity = getActivity();
        Map<String, String> eventMap = new HashMap();
        Subscriber onSubscriber;
        if (blocked) {
            eventMap.put("event", "取消屏蔽");
            onSubscriber = new Subscriber() {
                public void onError(Throwable throwable) {
                    ContactFriendsActivity friendsActivity = getActivity();
                    if (friendsActivity != null && !friendsActivity.isFinishing()) {

                        SnackbarMaker.showMessage(friendsActivity, "解除屏蔽失败");
                    }
                }

                public void onNext(Object o) {
                    handleResult((String) o);
                }

                public void onCompleted() {
                }

                public void handleResult(String result) {
                    ContactFriendsActivity friendsActivity = getActivity();
                    if (friendsActivity != null && !friendsActivity.isFinishing()) {
                        SnackbarMaker.showMessage(friendsActivity, "解除屏蔽成功");
                        friend.setIsHiden(false);
                        friendsActivity.refreshItem(position);
                    }
                }
            };
            // The Activity captured when the method was called is passed to the API. The callbacks
            // look the Activity up again when they run.
            API.getInstance().getCommonUserApi().cancelHidePhoneFriend(contactFriendsActivity, friend.getUserid()).subscribe(onSubscriber);
        } else {
            eventMap.put("event", "屏蔽");

            onSubscriber = new Subscriber() {
                public void onError(Throwable throwable) {
                    ContactFriendsActivity friendsActivity = getActivity();
                    if (friendsActivity != null && !friendsActivity.isFinishing()) {

                        SnackbarMaker.showMessage(friendsActivity, "屏蔽失败");
                    }
                }

                public void onNext(Object o) {
                    handleResult((String) o);
                }

                public void handleResult(String result) {
                    ContactFriendsActivity friendsActivity = getActivity();
                    if (friendsActivity != null && !friendsActivity.isFinishing()) {
                        SnackbarMaker.showMessage(friendsActivity, "屏蔽成功");
                        friend.setIsHiden(true);
                        friendsActivity.refreshItem(position);
                    }
                }

                public void onCompleted() {
                }
            };
            API.getInstance().getCommonUserApi().hidePhoneFriend(contactFriendsActivity, friend.getUserid()).subscribe(onSubscriber);
        }
        // The click event is recorded as soon as the request is sent, whether or not it later
        // succeeds.
        DataStats.onEvent(contactFriendsActivity, "屏蔽按钮点击", eventMap);
    }

    /**
     * Follows with the source tag acquaintance_d. After success, relation 1 becomes 3 and every
     * other value becomes 2, so 0 becomes 2. The server's value is passed through unchanged.
     */
    public Observable<Object> followFriend(final int position) {
        final FriendBean friend = getFriend(position);
        KTVUser user = new KTVUser();
        // Only the head photo is copied into the KTVUser passed to followUser.
        user.setHeadphoto(friend.getHeadphoto());
        return ContactsManager.getInstance().followUser(KTVApplication.getApplicationContext(), user, friend.getUserid(), false, null, "acquaintance_d").flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                int relation = ParseUtil.parseInt(friend.getRelation());
                friend.setRelation(relation == 1 ? 3 : 2);
                return Observable.just(o);
            }
        });
    }

    public Observable<Object> unfollowFriend(int position) {
        final FriendBean friend = getFriend(position);
        return ContactsManager.getInstance().unfollowUser(friend.getUserid(), "acquaintance_d")
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        int relation = ParseUtil.parseInt(friend.getRelation());
                        // 2 becomes 0 and every other value becomes 1, so 3 becomes 1.
                        friend.setRelation(relation == 2 ? 0 : 1);
                        return Observable.just(o);
                    }
                });
    }

    /**
     * nameType 1 sends memo as the display name and 2 sends it as the default name. The other
     * field is an empty string, and any other nameType sends both as empty strings.
     */
    public void updateUserNote(int nameType, String memo) {
        String displayName = nameType == 1 ? memo : "";
        String defaultName = nameType == 2 ? memo : "";
        // The subscriber only defers to KTVSubscriber; nothing local changes.
        API.getInstance().getCommonUserApi().updateNote(nameType, displayName, defaultName).subscribe(new KTVSubscriber() {
            public void onNext(Object o) {
                super.onNext(o);
            }
        });
    }

    /**
     * Collects the non-blank user ids into a Set, so duplicate ids are sent once. Everyone in the
     * cached list is followed in one request.
     */
    public void matchContacts(Context context) {
        Set<String> mIds = new HashSet();
        for (FriendBean friend : this.friends) {
            if (!StringUtil.isBlank(friend.getUserid())) {
                mIds.add(friend.getUserid());
            }
        }
        ContactsManager.getInstance().followUsers(context, new ApiCallback() {
            public void handleResult(Object result, VolleyError error) {
                if (error == null) {
                    for (FriendBean friend : ContactFriendsPresenter.this.friends) {
                        int relation = ParseUtil.parseInt(friend.getRelation());
                        // On success, every cached friend is marked as followed, including those
                        // with blank ids that were not sent. 1 and 3 become 3, and any other value
                        // becomes 2.
                        friend.setRelation(relation == 1 || relation == 3 ? 3 : 2);
                    }
                    ContactFriendsActivity contactFriendsActivity = getActivity();
                    if (contactFriendsActivity != null) {
                        contactFriendsActivity.showFriends(friends);
                    }
                    return;
                }
                // Any error only shows its toast; the relations stay unchanged.
                error.toastError();
            }
        }, mIds, "个人中心_熟人", 0);
    }
}
