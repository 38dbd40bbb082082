/*
 * Song search variant of the record presenter; loading records runs the base class's
 * loadSuggestions.
 */
package com.tortavio.module.searchbar.record;

import android.support.annotation.NonNull;

import com.tortavio.module.searchbar.contract.SearchRecordContract;
import com.tortavio.module.searchbar.repository.SearchRecordRepository;

/**
 * The song search's record page: its records are the stored keywords.
 */
public class SearchRecordPresenter extends BaseSearchRecordPresenter {

    public SearchRecordPresenter(@NonNull SearchRecordContract.View view, SearchRecordRepository repository) {
        super(view, repository);
    }

    @Override
    public void loadRecords() {
        // So onRefresh in the page runs loadSuggestions rather than a separate record load.
        loadSuggestions();
    }
}
