/*
 * Drives a paged list of user works for WorkListFragment. It requests pages of 20 through the
 * board API, tracks the offset and hands each result to the fragment with a load type: 1 for
 * refresh, 2 for reload with a new seed, 3 for load more. Each request first loads lastUpdateTime
 * from preferences keyed by the URL. The ac query parameter of the last refreshed or reloaded URL
 * becomes the source reported when a singer or work page is opened. Opening a work also replaces
 * the player's play list with the fragment's current items.
 */
package com.tortavio.board.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.board.fragment.WorkListFragment;
import com.tortavio.board.fragment.contributor.WorkContributorListFragment;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.models.Singer;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserWork;
import com.tortavio.plugin.cbmediaplayer.playlist.GlobalPlayerData;
import com.tortavio.plugin.cbmediaplayer.playlist.PlayerData;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.tortavio.utils.TortavioConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkListFragmentPresenter extends BaseFragmentPresenter<WorkListFragment> {
    /**
     * Start of the page last requested. loadMore moves it forward before the reply arrives, and
     * the callback moves it back on failure.
     */
    private int offset = 0;

    /**
     * Sent with reload and load-more requests and set only by reloadWorks. A loadMore after
     * refreshWorks therefore reuses the previous seed, or 0 if no reload has run yet.
     */
    private int requestSeed = 0;

    private String source;

    public WorkListFragmentPresenter(WorkListFragment v) {
        super(v);
    }

    public void refreshWorks(String url, String requestTag) {
        // Defaults to 0 when nothing is stored for this URL.
        TortavioConstants.lastUpdateTime = KTVPrefs.getDefault().getLong(url, 0L);
        offset = 0;
        source = getActionFromUrl(url);
        API.getInstance().getBoardApi().getUserWorks(this, url, requestTag, offset, 20, new UserWorkListCallback(1));
    }

    public void reloadWorks(String url, String requestTag) {
        TortavioConstants.lastUpdateTime = KTVPrefs.getDefault().getLong(url, 0L);
        offset = 0;
        // Math.random() * 1000000 truncates to 0..999999, so after the increment the seed is
        // 1..1000000 and never 0.
        requestSeed = (int) (Math.random() * 1000000);
        requestSeed += 1;
        source = getActionFromUrl(url);
        API.getInstance().getBoardApi().getUserWorksBySeed(this, url, requestTag, offset, 20, requestSeed, new UserWorkListCallback(2));
    }

    private String getActionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("ac");
    }

    public void loadMore(String url, String requestTag) {
        TortavioConstants.lastUpdateTime = KTVPrefs.getDefault().getLong(url, 0L);
        offset += 20;
        API.getInstance().getBoardApi().getUserWorksBySeed(this, url, requestTag, offset, 20, requestSeed, new UserWorkListCallback(3));

    }

    public void openSingerPage(Singer singer) {
        WorkListFragment workFragment = getFragment();
        if (singer != null && workFragment != null) {
            ActivityUtil.openSinger(workFragment.getContext(), singer, TextUtils.isEmpty(source) ? "worklist" : source);
        }
    }

    public void openWork(UserWork work, int position) {
        WorkListFragment workFragment = getFragment();
        if (work != null && workFragment != null) {
            ActivityUtil.openUserWork(workFragment.getContext(), work, TextUtils.isEmpty(source) ? "worklist" : source);
            // Runs after the work page is opened, using the fragment's adapter items and the
            // clicked position.
            setPlayList2(work, position);
        }
    }

    private void setPlayList2(UserWork target, int position) {
        WorkListFragment workFragment = getFragment();
        if (target == null || workFragment == null) {
            return;
        }
        // The adapter data must be an ArrayList, or this cast throws.
        ArrayList<UserWork> playList = (ArrayList<UserWork>) workFragment.getAdapter().getData();
        if (playList.size() > 0) {
            // The position is clamped to the last index: with 5 items, position 7 gives 4.
            GlobalPlayerData.getInstance().setPlayList(playList, Math.min(playList.size() - 1, position));
        } else {
            PlayerData.getInstance().clearPlayList();
        }
    }

    public void openContributors(int type, String refid) {
        WorkListFragment workFragment = getFragment();
        if (workFragment == null) {
            return;
        }
        Bundle extra =
                WorkContributorListFragment.buildBundle(
                        type, UserSessionManager.isAleadyLogin());

        extra.putString("page_source_from", "动听单曲");
        extra.putString("clk_tag", refid);
        CommonFragmentActivity.showFragment(workFragment.getContext(), WorkContributorListFragment.class.getName(), extra);

    }

    private class UserWorkListCallback extends ApiCallback<List<UserWork>> {

        private int loadType;

        public UserWorkListCallback(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                error.toastError();
            }

            // The toast is shown even for a cancelled callback; only the fragment update is
            // skipped.
            if (isCancelled()) {
                return;
            }
            handleResult((List<UserWork>) null, error);
        }

        @Override
        public void onSuccess(List<UserWork> userWorkList,
                      Map<String, String> header) {
            if (isCancelled()) {
                return;
            }
            handleResult(userWorkList, (VolleyError) null);
        }

        @Override
        public void handleResult(List<UserWork> list, VolleyError error) {
            // Refresh and reload leave the offset at 0 whether or not they fail.
            if (loadType == 2 || loadType == 1) {
                offset = 0;
            } else if (loadType == 3 && error != null) {
                // A failed load-more undoes its step forward: 40 falls back to 20, so the next
                // loadMore asks for 40 again. The max keeps the offset from going below 0.
                offset = Math.max(0, offset - 20);
            }
            WorkListFragment workListFragment = WorkListFragmentPresenter.this.getFragment();
            if (workListFragment != null) {
                // On error the list is null, so the fragment gets the load type with no data.
                workListFragment.showWorks(loadType, list);
            }
        }


    }
}
