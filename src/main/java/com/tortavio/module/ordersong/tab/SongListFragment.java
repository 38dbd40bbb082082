/*
 * Shows one tab of songs as plain text rows in a scrolling column. The tab number comes from the
 * arguments TabHelper builds. The first page of 20 songs is requested through TabHelper.request,
 * and each returned song's name becomes a TextView appended to the column on the main thread.
 */
package com.tortavio.module.ordersong.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rx.KTVSubscriber;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.models.Song;
import com.tortavio.module.searchbar.search.SearchBarListFragment;

import rx.android.schedulers.AndroidSchedulers;

/**
 * One tab of a song page: the songs of the tab TabHelper's arguments name.
 */
public class SongListFragment extends BaseFragment {
    /**
     * Only the first page, starting at 0, is requested here.
     */
    private static final int PAGE_SIZE = 20;

    private LinearLayout listLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = SearchBarListFragment.createColumn(getContext());
        // The cast needs the column's first child to be a LinearLayout; the song rows are added to
        // it.
        listLayout = (LinearLayout) scrollView.getChildAt(0);
        return scrollView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // With no arguments, or no tab key, the tab is 0, the recommended-duet request.
        int tab = getArguments() == null ? 0 : getArguments().getInt(TabHelper.ARG_TAB);
        mSubscriptions.add(TabHelper.request(tab, 0, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber<SongListModel>() {
                    @Override
                    public void onNext(SongListModel model) {
                        // The reply is skipped when it or its song list is null, or when the
                        // fragment is no longer alive, so no views are added to a dead fragment.
                        if (model == null || model.getSongs() == null || !isAlive()) {
                            return;
                        }
                        // Rows are appended, not replaced, so a second reply would add its songs
                        // after the existing ones.
                        for (Song song : model.getSongs()) {
                            TextView text = new TextView(getContext());
                            text.setText(song.getName());
                            listLayout.addView(text);
                        }
                    }
                }));
    }
}
