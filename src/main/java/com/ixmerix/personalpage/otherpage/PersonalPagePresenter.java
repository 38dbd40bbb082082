/*
 * Loads data for the personal page activity in two steps. It fetches the user by id and hands it
 * to the activity and card fragment, then requests that user's statistics and merges them into the
 * activity. Each entry point returns early when getActivity gives null, and every request is
 * registered through addSubscription. loadPersonalNums takes a type. An empty type requests the
 * full set and replaces the activity's statistics object. A named type requests one count and
 * copies just that field into the existing object, so a full load must have finished before any
 * partial one.
 */
package com.ixmerix.personalpage.otherpage;

import com.tortavio.api.API;
import com.tortavio.controller.UserController;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserRelation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.presenter.BaseActivityPresenter;
import com.ixmerix.R;
import com.rx.KTVSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class PersonalPagePresenter extends BaseActivityPresenter<LHPersonalPageActivity> {

    public PersonalPagePresenter(LHPersonalPageActivity activity) {
        super(activity);
    }

    public void loadUserProfile(final KTVUser defaultUser, final String userId, String source,
                                String clickTag, int item, String keyword, String sourceTag, String clickPlace, int clickPosition, String followtype) {

        final LHPersonalPageActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Map<String, String> extra = new HashMap<>();
        extra.put("rechannel", sourceTag);
        extra.put("clkplace", clickPlace);
        if (clickPosition >= 0)
            extra.put("position", clickPosition + "");

        extra.put("followtype", followtype);


        // Requests the user by userId; handleUser runs for each user the API delivers.
        addSubscription(API.getInstance().getLhUserApi().getUserInfo(userId).subscribe(new KTVSubscriber<KTVUser>() {
            @Override
            public void onNext(KTVUser user) {
                handleUser(user);
            }

            public void handleUser(final KTVUser user) {
                super.onNext(user);
                // The old user is read before setUser replaces it, so the member-level check below
                // compares against the previous value.
                KTVUser previousUser = activity.getKtvUser();
                activity.setUser(user);
                // bindViews runs again now that a user exists; its first call returned early when
                // the page was opened with only an id.
                activity.bindViews();
                // Every user load is followed by a full statistics load, signalled by the empty
                // type.
                PersonalPagePresenter.this.loadPersonalNums(String.valueOf(user.getUserid()), "");
                if (UserSessionManager.isMySelf(user.getUserid())){
                    UserSessionManager.setCurrentUser(user);
                }
                if (activity.getCardFragment() != null) {
                    activity.getCardFragment().setUser(activity.getKtvUser());
                    activity.getCardFragment().showUser(activity.getKtvUser());
                }

                // This runs only for the logged-in user whose member level changed, say from 1 to
                // 2. It updates the session member info and broadcasts the change. A first load
                // with no earlier user skips it.
                if (UserSessionManager.isMySelf(user.getUserid()) && previousUser != null &&
                        previousUser.getMemberLevelValue() != user.getMemberLevelValue()) {
                    UserSessionManager.getInstance().setMemberInfo(user);

                    BroadcastEventBus.postMemberInfoChanged();
                }
                UserController.getInstance().updateUser(user);
            }
        }));

    }

    public void loadPersonalNums(String userid, final String type) {
        final LHPersonalPageActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (userid == null) {
            return;
        }

        String include;
        // The default label is listed first but matches only when no case does. So "" or an
        // unknown type such as "abc" asks for the full comma-separated list, while the six named
        // types each ask for their own field only.
        switch (type) {
            default:
                include = "relation,work_listen,all_work,friends,honor_work,fans,shop,couplespace,albumcount,playlist,curstates,userinfo_guide";
                break;
            case "all_work":
                include = "all_work";
                break;
            case "audio_work":
                include = "audio_work";
                break;
            case "my_duet":
                include = "my_duet";
                break;
            case "mv_work":
                include = "mv_work";
                break;
            case "shortvideo":
                include = "shortvideo";
                break;
            case "playlist":
                include = "playlist";
                break;
        }

        final String finalUserid = userid;
        // A plain Subscriber is used, so an error is only logged and leaves the page unchanged.
        addSubscription(API.getInstance().getLhUserApi().getUserStatistics(userid, include).subscribe(new Subscriber<UserStatistics>() {
            @Override
            public void onCompleted() {
                KTVLog.debug("jdoe", "getUserPersonalNums onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                KTVLog.debug("jdoe", "getUserPersonalNums onError error = " + e.getMessage());
            }

            @Override
            public void onNext(UserStatistics statistics) {
                handleStatistics(statistics);
            }

            public void handleStatistics(UserStatistics statistics) {
                // A followed relation counts as a followed-visitor view. Otherwise it counts as an
                // unfollowed-visitor view, unless this is the viewer's own page, which counts as
                // neither.
                if (UserRelation.isFollowed(statistics.getRelation())) {
                    DataStats.onEvent(activity, activity.getString(R.string.page_visitor_followed_count));
                } else if (!UserSessionManager.isMySelf(finalUserid)) {
                    DataStats.onEvent(activity, activity.getString(R.string.page_visitor_unfollow_count));
                }

                applyStatistics(type, statistics);
                // The card shows statistics only after a full load. It reads the activity's
                // object, which applyStatistics has just replaced.
                if (type.equals("") && activity.getCardFragment() != null) {
                    activity.getCardFragment().showStatistics(activity.getStatistics());
                }
            }
        }));
    }

    private void applyStatistics(String type, UserStatistics statistics) {
        final LHPersonalPageActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        switch (type) {
            default:
                // The full load replaces the activity's statistics object and refreshes the follow
                // button through onStatisticsLoaded.
                activity.onStatisticsLoaded(statistics);
                // 当没有作品时，赋值-1
                if (activity.getStatistics().getAllWorkNum() == 0) {
                    activity.getStatistics().setAllWorkNum(-1);
                }
                break;
            // Partial types copy one count into the stored object, so getStatistics must already
            // hold a full load's result.
            case "all_work":
                activity.getStatistics().setAllWorkNum(statistics.getAllWorkNum());
                break;
            case "audio_work":
                activity.getStatistics().setAudioWorkNum(statistics.getAudioWorkNum());
                break;
            case "my_duet":
                activity.getStatistics().setMyDuetNum(statistics.getMyDuetNum());
                break;
            case "mv_work":
                activity.getStatistics().setMVWorkNum(statistics.getMVWorkNum());
                break;
            case "shortvideo":
                activity.getStatistics().setShortvideoNum(statistics.getShortvideoNum());
                break;
            case "playlist":
                activity.getStatistics().setPersonPagePlayList(statistics.getPersonPagePlayList());
                break;
        }

    }
}
