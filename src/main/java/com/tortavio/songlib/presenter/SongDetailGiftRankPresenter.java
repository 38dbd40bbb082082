/*
 * Loads a gift ranking for one query key and a given period and hands it to a
 * SongDetailRecommendFragment. loadGiftRank subscribes to the song API's getGiftRank call and
 * registers that subscription with the base presenter. On success the fragment adds ranking items
 * and then user-work items to the supplied section list, and the ranking's rule text is kept for
 * getRuleDetail. Errors and a null result both go to the fragment's onLoadFailed. A location area
 * is stored alongside and can be read or replaced.
 */
package com.tortavio.songlib.presenter;

import com.tortavio.api.API;
import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.models.UserWork;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.tortavio.songlib.fragment.SongDetailRecommendFragment;
import com.tortavio.songlib.model.GiftRankList;
import com.tortavio.songlib.model.LocationArea;

import java.util.List;

import rx.Subscriber;

public class SongDetailGiftRankPresenter extends BaseFragmentPresenter<SongDetailRecommendFragment> {
    private LocationArea location;
    private String queryKey;
    private String ruleDetail;

    public SongDetailGiftRankPresenter(SongDetailRecommendFragment fragment, String key, LocationArea area) {
        super(fragment);
        this.queryKey = key;
        this.location = area;
    }

    public void loadGiftRank(final List<SectionListItem> sectionItems, final List<UserWork> userWorks, final String period) {
        final SongDetailRecommendFragment fragment = getFragment();
        // No request is made when the fragment is gone; the fragment captured here is the one
        // every callback uses.
        if (fragment == null) return;

        addSubscription(API.getInstance().getSongApi().getGiftRank(queryKey, period)
                .subscribe(new Subscriber<GiftRankList>() {
                    @Override
                    public void onCompleted() {//nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment.onLoadFailed(sectionItems, e);
                    }

                    @Override
                    public void onNext(GiftRankList giftRankList) {
                        handleGiftRank(giftRankList);
                    }

                    private void handleGiftRank(GiftRankList result) {
                        if (result == null) {
                            // A null result is reported as a failure without a throwable, and
                            // nothing is added to the list.
                            fragment.onLoadFailed(sectionItems, (Throwable) null);
                            return;
                        }

                        fragment.addGiftRankItems(sectionItems, result, userWorks);
                        fragment.addUserWorkItems(sectionItems, userWorks);
                        // ruleDetail stays null until the first non-null ranking arrives and is
                        // not cleared by later failures.
                        ruleDetail = result.getRuleDetail();
                    }
                }));
    }

    /**
     * 排行榜规则
     */
    public String getRuleDetail() {
        return ruleDetail;
    }

    public LocationArea getLocation() {
        return location;
    }

    public void setLocation(LocationArea location) {
        this.location = location;
    }
}
