/*
 * Shows a song's gift-rank senders, then the song's works, as plain text rows in a scroll column.
 * onFragmentCreated builds the presenter from the song id argument and starts the first load.
 * loadGiftRank hands the presenter a fresh list, the stored works and the period argument.
 * addGiftRankItems and addUserWorkItems append rows, and onLoadFailed reports a failure. The rows
 * reach the screen only through show, which addUserWorkItems and onLoadFailed call. show also
 * records the last list and the failure flag for getItems and isLoadFailed.
 */
package com.tortavio.songlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserWork;
import com.tortavio.module.searchbar.search.SearchBarListFragment;
import com.tortavio.songlib.model.GiftRankList;
import com.tortavio.songlib.presenter.SongDetailGiftRankPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A song's recommendations: who sent the most gifts to its works, then the works themselves.
 */
public class SongDetailRecommendFragment extends BaseFragment {
    public static final String ARG_SONG_ID = "song_id";
    public static final String ARG_PERIOD = "period";

    private SongDetailGiftRankPresenter presenter;
    /**
     * Final and refilled by setUserWorks with a copy of the caller's entries, so later changes to
     * the caller's list don't reach it; each load passes this same list object to the presenter.
     */
    private final List<UserWork> userWorks = new ArrayList<>();
    /**
     * Replaced by show with the last list shown; empty until the first show.
     */
    private List<SectionListItem> items = new ArrayList<>();
    private boolean loadFailed;
    private LinearLayout listLayout;

    public static SongDetailRecommendFragment newInstance(String songId, String period) {
        SongDetailRecommendFragment fragment = new SongDetailRecommendFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SONG_ID, songId);
        arguments.putString(ARG_PERIOD, period);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = SearchBarListFragment.createColumn(getContext());
        // The column's first child is cast to LinearLayout, so createColumn must put one there or
        // this throws ClassCastException.
        listLayout = (LinearLayout) scrollView.getChildAt(0);
        return scrollView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        presenter = new SongDetailGiftRankPresenter(this, getArguments().getString(ARG_SONG_ID), null);
        // The subscriptions are set before the first load is started on the next line.
        presenter.setSubscriptions(mSubscriptions);
        loadGiftRank();
    }

    /**
     * The song's works shown under the ranking from the next load on.
     */
    public void setUserWorks(List<UserWork> works) {
        userWorks.clear();
        userWorks.addAll(works);
    }

    public void loadGiftRank() {
        // Each load starts from a new empty list, so rows from an earlier load are not shown
        // twice; the period is read from the arguments every time.
        presenter.loadGiftRank(new ArrayList<SectionListItem>(), userWorks, getArguments().getString(ARG_PERIOD));
    }

    public SongDetailGiftRankPresenter getPresenter() {
        return presenter;
    }

    public List<SectionListItem> getItems() {
        return items;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void addGiftRankItems(List<SectionListItem> sectionItems, GiftRankList rankList, List<UserWork> works) {
        // A null user list adds no rows; users are added in the list's order, one nickname per
        // row.
        if (rankList.getUsers() != null) {
            for (KTVUser user : rankList.getUsers()) {
                // Rows are only appended here; nothing appears on screen until addUserWorkItems or
                // onLoadFailed calls show with this same list.
                sectionItems.add(new RowItem(user.getNickname()));
            }
        }
    }

    public void addUserWorkItems(List<SectionListItem> sectionItems, List<UserWork> works) {
        for (UserWork work : works) {
            // A work with no song gives a row with null text.
            sectionItems.add(new RowItem(work.getSong() == null ? null : work.getSong().getName()));
        }
        show(sectionItems, false);
    }

    public void onLoadFailed(List<SectionListItem> sectionItems, Throwable e) {
        // The rows already in the list are kept and shown under the failure message.
        show(sectionItems, true);
    }

    private void show(List<SectionListItem> sectionItems, boolean failed) {
        items = sectionItems;
        loadFailed = failed;
        // Before createView has run there is no container, yet items and loadFailed are still
        // recorded above.
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        if (failed) {
            TextView text = new TextView(getContext());
            text.setText(R.string.song_detail_load_failed);
            listLayout.addView(text);
        }
        for (SectionListItem item : sectionItems) {
            TextView text = new TextView(getContext());
            // Every item is cast to RowItem, so any other SectionListItem in the list would throw
            // ClassCastException.
            text.setText(((RowItem) item).text);
            listLayout.addView(text);
        }
    }

    /**
     * One text row of the list.
     */
    static class RowItem implements SectionListItem {
        final String text;

        RowItem(String text) {
            this.text = text;
        }

        @Override
        public int getItemType() {
            return TYPE_COMMON_TEXT_SECTION;
        }
    }
}
