/*
 * Builds a song-ordering screen for song source 7. initView hides the default header, sets the
 * title, and places a search bar and then a four-column shortcut grid into the header container.
 * The search bar receives a factory that builds its state machine from a search record fragment, a
 * match fragment and an accompaniment search fragment, with the first two wired to presenters and
 * repositories from Injection. createPagerAdapter supplies three song-list tabs. getSongSource
 * returns 7, which is passed to the grid adapter and to every tab's arguments. updateSearchHint
 * uses the searchBar field, so it depends on initView having run first.
 */
package com.tortavio.module.ordersong;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortavio.R;
import com.tortavio.board.common.CommonPagerAdapter;
import com.tortavio.board.common.PagerInfo;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.ordersong.tab.SongListFragment;
import com.tortavio.module.ordersong.tab.TabHelper;
import com.tortavio.module.searchbar.Injection;
import com.tortavio.module.searchbar.SearchBar;
import com.tortavio.module.searchbar.SearchBarStateHelper;
import com.tortavio.module.searchbar.match.SearchBarMatchFragment;
import com.tortavio.module.searchbar.match.SearchBarMatchPresenter;
import com.tortavio.module.searchbar.record.SearchRecordFragment;
import com.tortavio.module.searchbar.record.SearchRecordPresenter;
import com.tortavio.module.searchbar.search.songlib.accompany.SearchBarAccompanyFragment;
import com.tortavio.module.searchbar.state.StateDirector;
import com.tortavio.module.searchbar.state.base.BaseStateMachine;
import com.tortavio.utils.DensityUtils;

import java.util.ArrayList;

import rx.functions.Func0;

public class ClubRoomSongFragment extends BaseSongFragment {

    private SearchBar searchBar;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        binding.defaultHeader.setVisibility(View.GONE);
        getTitleBar().setSimpleMode("点歌台");

        searchBar = new SearchBar(getActivity());
        searchBar.setBackgroundColor(ResourcesUtil.getColor2(R.color.background_all_white));
        searchBar.setHint(getResources().getString(R.string.song_lib_search_hint));
        // The click statistic is recorded with one parameter whose value marks the online KTV
        // entry point.
        searchBar.setSearchBarClickEvent(new DataStats.Event(R.string.event_search_bar_click, MapUtil.singletonMap(getString(R.string.param_search_bar_click),
                getString(R.string.value_search_bar_click_online_ktv))));
        // A factory is passed rather than a built machine; each call of call() creates a new set
        // of fragments and presenters.
        searchBar.setStateMachine(new Func0<BaseStateMachine<?, ?>>() {
            @Override
            public BaseStateMachine<?, ?> call() {
                return createStateMachine();
            }

            private BaseStateMachine<?, ?> createStateMachine() {
                SearchRecordFragment searchRecordFragment = new SearchRecordFragment();
                // Search records opened from here are tagged with the source "source_online_ktv".
                searchRecordFragment.setArguments(SearchBarStateHelper.createArguments("source_online_ktv"));
                new SearchRecordPresenter(searchRecordFragment, Injection.provideRecordRepository());

                SearchBarMatchFragment searchBarMatchFragment = new SearchBarMatchFragment();
                new SearchBarMatchPresenter(searchBarMatchFragment, Injection.provideMatchRepository());
                // Unlike the other two fragments, the accompaniment search fragment comes from a
                // factory method with "live" and gets no presenter here.
                SearchBarAccompanyFragment searchBarAccompanyFragment = SearchBarAccompanyFragment.newInstance("live");
                // The three fragments are handed over in the order record, match, accompaniment.
                return StateDirector.buildStateMachine(searchRecordFragment, searchBarMatchFragment, searchBarAccompanyFragment);
            }
        });
        searchBar.setLeftSearchIconRes(R.drawable.icon_song_lib_search);
        // The search bar is added before the grid, so it comes first in the header container.
        binding.headerContainer.addView(searchBar);

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(ResourcesUtil.getColor2(R.color.white));
        recyclerView.setHasFixedSize(true);
        // Four columns fit the four shortcut items below in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(
                new GridItemDecoration.Builder(getContext())
                        .size(1)
                        .padding(DensityUtils.dip2px(getContext(), 15.0F))
                        .color(R.color.divider_all_color)
                        .build());

        // The adapter receives the same song source value, 7, that the tabs use.
        TableAdapter adapter = new TableAdapter(getSongSource());
        // The double-brace initializer creates an anonymous ArrayList subclass holding four items;
        // their order sets their grid positions: singer, category, accompaniment, already ordered.
        adapter.setItems(new ArrayList<TableItemInfo>() {
            {
                add(new TableItemInfo(R.drawable.ic_icon_star, R.string.choose_by_singer_btn_alt));
                add(new TableItemInfo(R.drawable.ic_icon_category, R.string.choose_by_class_btn_alt));
                add(new TableItemInfo(R.drawable.ic_icon_accompany, R.string.accompany));
                add(new TableItemInfo(R.drawable.ic_icon_ordered, R.string.choose_by_ordered));
            }
        });
        recyclerView.setAdapter(adapter);

        binding.headerContainer.addView(recyclerView);
    }

    @Override
    protected void updateSearchHint(SearchBarHintContent searchBarHintContent) {
        searchBar.setConfigHint(searchBarHintContent.getContent());
    }

    @Override
    @NonNull
    protected CommonPagerAdapter createPagerAdapter() {
        // All three tabs use SongListFragment with the same song source; only the title and the
        // second argument (0, 1 and 4) tell them apart.
        return new CommonPagerAdapter(getChildFragmentManager(), getContext(),
                new PagerInfo(SongListFragment.class, getString(R.string.txt_recommend_song),
                        TabHelper.createArguments(getSongSource(), 0)),

                new PagerInfo(SongListFragment.class, getString(R.string.txt_popular_song),
                        TabHelper.createArguments(getSongSource(), 1)),

                new PagerInfo(SongListFragment.class, getString(R.string.txt_new_songs),
                        TabHelper.createArguments(getSongSource(), 4))
        );
    }

    @Override
    protected int getSongSource() {
        return 7;
    }
}
