/*
 * Presenter for user search. search fetches the matches, replaces the results list, and marks the
 * users the server reports as followed in ContactsManager. After each change it calls
 * view.clearResults. getCount and getUser expose the list by position. follow runs
 * FollowRelationHelper and stores the relation it emits on that user. Every subscription is bound
 * to the presenter's lifecycle through the transformer provider.
 */
package com.tortavio.friends.activity.presenter;

import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.api.API;
import com.tortavio.changbalog.CateyeStatsHelper;
import com.tortavio.changbalog.model.SearchSongByKeyWordReport;
import com.tortavio.common.archi.BaseRxPresenter;
import com.tortavio.friends.activity.FollowRelationHelper;
import com.tortavio.friends.contract.FindFriendSearchContract;
import com.tortavio.im.ContactsManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.rx.KTVSubscriber;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsSearchPresenter extends BaseRxPresenter implements FindFriendSearchContract.Presenter {
    private String keyword;
    /**
     * Replaced in full by each successful search, and read by position.
     */
    private List<KTVUser> results = new ArrayList<>();

    private FindFriendSearchContract.View view;
    /**
     * null when the one-argument constructor is used. It is only compared in unfollow.
     */
    private String source;
    public FindFriendsSearchPresenter(FindFriendSearchContract.View view) {
        this.view = view;
    }

    public FindFriendsSearchPresenter(FindFriendSearchContract.View view, String source) {
        this.view = view;
        this.source = source;
    }

    @Override
    public void search(String keyword) {
        // The keyword is kept so that unfollow can put it in the search report.
        this.keyword = keyword;
        API.getInstance().getUserApi().searchUsers(keyword).compose(getTransformerProvider().<ArrayList<KTVUser>>bindToLifecycle()).subscribe(new KTVSubscriber<ArrayList<KTVUser>>() {
            @Override
            public void onNext(ArrayList<KTVUser> ktvUsers) {
                handleResults(ktvUsers);
            }

            public void handleResults(ArrayList<KTVUser> ktvUsers) {
                // Clearing and then adding means each response replaces the earlier ones. When
                // searches overlap, the last response to arrive wins.
                results.clear();
                results.addAll(ktvUsers);
                for (KTVUser user : ktvUsers) {
                    // Marking users with relation 2 or 3 as followed keeps FollowRelationHelper's
                    // local check in agreement with the server. Without it, a 2 would be corrected
                    // to 0 and the user followed again.
                    if (user.getRelation() == 2 || user.getRelation() == 3) {
                        ContactsManager.getInstance().markFollowed(user.getUserId());
                    }
                }
                view.clearResults();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // A failed search still calls clearResults after the default error handling.
                view.clearResults();
            }
        });
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public KTVUser getUser(int position) {
        // position must be below getCount; otherwise get throws.
        return results.get(position);
    }

    /**
     * Opens the user's page. When source equals from_song_lib, it also logs the click and reports
     * the keyword, "0" and the position with the click type yonghu.
     */
    @Override
    public void unfollow(int position) {
        KTVUser ktvUser = getUser(position);
        ActivityUtil.showUserPage(view.getContext(), ktvUser, "getfollow_search");

        if (ObjUtil.isEqual(source, "from_song_lib")) {
            DataStats.onEvent("N搜索结果页_用户条目点击");

            SearchSongByKeyWordReport report = SearchSongByKeyWordReport.getReport(keyword, "0", position);
            report.clicktype = "yonghu";
            CateyeStatsHelper.report("debug_searchsong_bykeyword", report);
        }
    }

    @Override
    public void follow(final int position) {
        final KTVUser user = getUser(position);

        // The result is emitted only after the server call, or after the unfollow is confirmed. A
        // cancelled unfollow emits nothing, so the user's relation stays as it was.
        FollowRelationHelper.follow(this.view.getContext(), user.getUserid(), user.getRelation(), "search")
                .compose(getTransformerProvider().<Integer>bindToLifecycle()).subscribe(new KTVSubscriber<Integer>() {
            @Override
            public void onNext(Integer relation) {
                handleRelation(relation);
            }

            public void handleRelation(Integer relation) {
                // Stores the code from FollowRelationHelper, for example 2 after following from 0.
                // The list is then redrawn.
                user.setRelation(relation);
                view.clearResults();
            }
        });
    }
}
