/*
 * The empty-field page of the KTV room search bar: a RecyclerView over a SearchKTVRecordAdapter,
 * with history rows as the adapter's primary items and hot words as its secondary items. The
 * presenter, handed in through setPresenter, pushes rows back through showRecords and
 * showHotWords, and onRefresh asks it to load both. Taps arrive in onItemClick and onDeleteClick.
 * Clearing and deleting change the stored records and then reload them, while keyword and hot-word
 * taps report the click and pass the word to the search bar handler. setPresenter must run before
 * any refresh, submit or tap, since presenter is used without a null check.
 */
package com.tortavio.module.searchbar.record.ktv;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.module.searchbar.ISearchBarHandler;
import com.tortavio.module.searchbar.SearchBarStateHelper;
import com.tortavio.module.searchbar.common.BaseRecyclerListAdapter;
import com.tortavio.module.searchbar.contract.SearchRecordContract;
import com.tortavio.module.searchbar.record.entity.ShortSongHotSearchWord;
import com.tortavio.module.searchbar.search.SearchBarStateControlFragment;
import com.tortavio.songlib.view.SearchRecordClearItem;
import com.tortavio.songlib.view.SearchRecordItem;
import com.tortavio.songlib.view.SearchRecordItemView;

import java.util.List;

/**
 * The KTV room search bar's page while the field is empty: the search history (a keyword searches
 * again, its icon deletes it, the last row clears all) and the hot words as labels.
 */
public class SearchKTVRecordFragment extends SearchBarStateControlFragment implements SearchRecordContract.View,
        BaseRecyclerListAdapter.ItemClickListener, SearchRecordItemView.OnClickCallBack {

    private SearchKTVRecordPresenter presenter;
    private ISearchBarHandler handler;
    private final SearchKTVRecordAdapter adapter = new SearchKTVRecordAdapter();

    @Override
    public void setPresenter(SearchRecordContract.Presenter presenter) {
        // The cast means only a SearchKTVRecordPresenter may be passed in; any other Presenter
        // throws ClassCastException here.
        this.presenter = (SearchKTVRecordPresenter) presenter;
        presenter.setLifecycleProvider(this);
    }

    @Override
    public void setSearchBarHandler(ISearchBarHandler handler) {
        this.handler = handler;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both listeners are set before setAdapter, so rows from the first bind already send
        // delete taps to onDeleteClick and row taps to onItemClick.
        adapter.setClickCallBack(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onRefresh() {
        // loadRecords starts two separate loads, history and hot words, and each arrives through
        // its own show method.
        presenter.loadRecords();
    }

    @Override
    public void onSearch(String query) {
        SearchBarStateHelper.reportSubmitClick(getArguments());
        // The submitted query is stored as a history record after the submit is reported with this
        // fragment's arguments.
        presenter.addRecord(query);
    }

    @Override
    public void showRecords(List<SectionListItem> items) {
        // History and hot words go to the adapter through separate setters, so neither load passes
        // the other's rows.
        adapter.setPrimaryItems(items);
    }

    @Override
    public void showHotWords(List<SectionListItem> items) {
        adapter.setSecondaryItems(items);
    }

    @Override
    public void showSuggestions(List<SectionListItem> items) {
        // Suggestions go through the same adapter slot as the history rows.
        showRecords(items);
    }

    @Override
    public void onItemClick(View view, Object item) {
        // The types are tested in turn, so each item takes one branch; an item of any other type
        // is ignored.
        if (item instanceof SearchRecordClearItem) {
            presenter.clearRecords();
            // Reloading after the clear makes the page show the stored state again.
            presenter.loadRecords();
        } else if (item instanceof SearchRecordItem) {
            SearchBarStateHelper.reportHistoryClick(getArguments());
            search(((SearchRecordItem) item).getKeyword());
        } else if (item instanceof ShortSongHotSearchWord) {
            SearchBarStateHelper.reportHotSearchClick(getArguments());
            search(((ShortSongHotSearchWord) item).getWord());
        } else if (item instanceof String) {
            SearchBarStateHelper.reportHotSearchClick(getArguments());
            search((String) item);
        }
    }

    @Override
    public void onDeleteClick(SearchRecordItem item) {
        // Same remove-then-reload order as clearing, so the deleted keyword leaves the page.
        presenter.removeRecord(item.getKeyword());
        presenter.loadRecords();
    }

    private void search(String keyword) {
        // Until a handler is set, taps on keywords and hot words do nothing.
        if (handler != null) {
            handler.search(keyword);
        }
    }
}
