/*
 * Loads data for LHPersonalPageFragment and pushes the results back into it. loadUserPage fetches
 * the user on an io thread, stores it through UserController, then on the main thread replaces the
 * fragment's user, refreshes the card, updates the session copy for the logged-in user and chains
 * loadPersonalStats. loadPersonalStats asks for either the full statistics set or one field, and
 * merges the answer into the fragment through applyStatistics. loadGoldCoin fetches the coin count
 * and hands it to the fragment and a broadcast. Every subscription is handed to addSubscription.
 */
package com.ixmerix.personalpage.mypage;

import com.tortavio.api.API;
import com.tortavio.controller.UserController;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserRelation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.ixmerix.R;
import com.rx.KTVSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyPagePresenter extends BaseFragmentPresenter<LHPersonalPageFragment>{
    public MyPagePresenter(LHPersonalPageFragment fragment) {
        super(fragment);
    }

    public void loadUserPage(final KTVUser currentUser, String userId, String sourceSection, String sourceTag, int position, String keyword,  String reChannel, String clickPlace, int scrollPosition, String followType) {
        // The fragment is captured once. A null here means no fragment is attached, and nothing is
        // loaded.
        final LHPersonalPageFragment fragment = getFragment();
        if (fragment == null)
            return;

        Map<String, String> followparams = new HashMap<String, String>();
        followparams.put("rechannel", reChannel);
        followparams.put("clkplace", clickPlace);
        // A negative scrollPosition leaves the "position" key out. The fragment's default 0 is
        // stored as "0".
        if (scrollPosition >= 0)
            followparams.put("position", String.valueOf(scrollPosition));
        followparams.put("followtype", followType);

        // The fetch and the UserController update run on io threads. The second observeOn moves
        // onNext to the main thread, where views are touched.
        Subscription subscription = API.getInstance().getLhUserApi().getUserInfo(userId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<KTVUser, Observable<KTVUser>>() {
            @Override
            public Observable<KTVUser> call(KTVUser ktvUser) {
                // Stores the fetched user, then passes it on unchanged.
                UserController.getInstance().updateUser(ktvUser);
                return Observable.just(ktvUser);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new KTVSubscriber<KTVUser>() {

            @Override
            public void onNext(KTVUser ktvUser) {
                super.onNext(ktvUser);
                // The previous user is kept before it is replaced, so that the member levels can
                // be compared below.
                KTVUser previousUser = fragment.getCurrentUser();
                fragment.setCurrentUser(ktvUser);
                // An empty type asks for the full statistics set, which also makes onNext show
                // them on the card.
                loadPersonalStats(String.valueOf(ktvUser.getUserid()),"");
                if (UserSessionManager.isMySelf(ktvUser.getUserid())) { //本地存储当前登录者的信息
                    UserSessionManager.setCurrentUser(ktvUser);
                }
                if (fragment.getCardFragment() != null) {
                    fragment.getCardFragment().setUser(fragment.getCurrentUser());
                    fragment.getCardFragment().showUser(fragment.getCurrentUser());
                }
                // The member-info broadcast fires only when there was an earlier user and its
                // level differs. For example, a level going from 1 to 2 posts, while the first
                // load with no earlier user does not.
                if (UserSessionManager.isMySelf(ktvUser.getUserid()) && previousUser != null && previousUser.getMemberLevelValue() != ktvUser.getMemberLevelValue()) { //当前登录者更新了会员信息并且会员等级不一样
                    UserSessionManager.getInstance().setMemberInfo(ktvUser);
                    BroadcastEventBus.postMemberInfoChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        addSubscription(subscription);
    }

    public void loadPersonalStats(final String userId, final String type) {
        final LHPersonalPageFragment fragment = getFragment();
        if (fragment == null)
            return;

        // A null id stops before any request is made.
        if (userId == null) {
            return;
        }

        String params = "relation,work_listen,all_work,friends,honor_work,fans,shop,couplespace,albumcount,playlist,curstates,userinfo_guide";

        // The known single-field types narrow the request to that one field. Any other type,
        // including "", keeps the full list.
        switch (type) {
            case "all_work" :
                params = "all_work";
                break;
            case "audio_work" :
                params = "audio_work";
                break;
            case "mv_work" :
                params = "mv_work";
                break;
            case "my_duet" :
                params = "my_duet";
                break;
            case "playlist" :
                params = "playlist";
                break;
            case "shortvideo" :
                params = "shortvideo";
                break;
        }
        Subscription subscription = API.getInstance().getLhUserApi().getUserStatistics(userId, params).subscribe(new Subscriber<UserStatistics>() {
            @Override
            public void onNext(UserStatistics userStatistics) {

                // A followed relation counts as a followed visit. Otherwise the unfollow count is
                // logged only when the page is not the viewer's own.
                if (UserRelation.isFollowed(userStatistics.getRelation())) {
                    DataStats.onEvent(fragment.getContext(), fragment.getString(R.string.page_visitor_followed_count));
                } else if (!UserSessionManager.isMySelf(userId)) {
                    DataStats.onEvent(fragment.getContext(), fragment.getString(R.string.page_visitor_unfollow_count));
                }
                applyStatistics(type, userStatistics);
                // Only a full load redraws the card. Single-field loads just patch the stored
                // statistics.
                if (type.equals("") && fragment.getCardFragment() != null) {
                    fragment.getCardFragment().showStatistics(fragment.statistics);
                }
            }

            @Override
            public void onCompleted() {
                KTVLog.debug("jdoe", "getUserPersonalNums onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                KTVLog.debug("jdoe", "getUserPersonalNums onError error = "+ e.getMessage());
            }
        });
        addSubscription(subscription);
    }

    private void applyStatistics(String type, UserStatistics userStatistics) {
        final LHPersonalPageFragment fragment = getFragment();
        if (fragment == null)
            return;

        // Single-field types copy one value into the existing statistics object, so a full load
        // must have set it first or getStatistics() is null. The default branch replaces the whole
        // object.
        switch (type) {
            case "all_work" :
                fragment.getStatistics().setAllWorkNum(userStatistics.getAllWorkNum());
                break;
            case "audio_work" :
                fragment.getStatistics().setAudioWorkNum(userStatistics.getAudioWorkNum());
                break;
            case "mv_work" :
                fragment.getStatistics().setMVWorkNum(userStatistics.getMVWorkNum());
                break;
            case "my_duet" :
                fragment.getStatistics().setMyDuetNum(userStatistics.getMyDuetNum());
                break;
            case "playlist" :
                fragment.getStatistics().setPersonPagePlayList(userStatistics.getPersonPagePlayList());
                break;
            case "shortvideo" :
                fragment.getStatistics().setShortvideoNum(userStatistics.getShortvideoNum());
                break;
            default:
                fragment.setStatistics(userStatistics);
                // A work count of 0 is stored as -1. For example, a user with no works ends up
                // with allWorkNum -1.
                if (fragment.getStatistics().getAllWorkNum() == 0) {
                    fragment.getStatistics().setAllWorkNum(-1);
                }
        }

    }

    void loadGoldCoin() {
        Subscription subscription = API.getInstance().getLhPaymentApi().getGoldCoinCount("personalFragment").subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                KTVLog.debug("jdoe", "loadUserGoldNum e = " +e.getMessage());
            }

            @Override
            public void onNext(Integer integer) {
                KTVLog.debug("jdoe", "loadUserGoldNum "+integer);
                // The count goes to the fragment's wallet row and is also broadcast with the
                // session user's id as a string.
                getFragment().showCoinCount(integer);
                BroadcastEventBus.postGoldCoinChanged(UserSessionManager.getCurrentUser().getUserid() + "", integer);
            }
        });
        addSubscription(subscription);

    }
}
