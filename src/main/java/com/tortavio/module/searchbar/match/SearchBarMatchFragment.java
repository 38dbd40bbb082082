/*
 * Shows the server's keyword matches while typing: onMatch hands the text to the presenter, whose
 * reply comes back through showMatches, which stores the list and redraws.
 */
package com.tortavio.module.searchbar.match;

import com.tortavio.models.Artist;
import com.tortavio.module.searchbar.contract.SearchMatchContract;
import com.tortavio.module.searchbar.search.SearchBarListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar's page while typing: the server's matching keywords; one tapped is searched.
 */
public class SearchBarMatchFragment extends SearchBarListFragment implements SearchMatchContract.View<Artist> {

    private SearchMatchContract.Presenter presenter;
    private List<Artist> matches = new ArrayList<>();

    @Override
    public void setPresenter(SearchMatchContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.setLifecycleProvider(this);
    }

    @Override
    public void onMatch(String query) {
        presenter.search(query);
    }

    @Override
    public void showMatches(List<Artist> items) {
        // A null reply shows an empty list instead of failing in renderRows.
        matches = items == null ? new ArrayList<Artist>() : items;
        render();
    }

    @Override
    protected void renderRows() {
        for (Artist match : matches) {
            // The name goes in as both arguments of addText.
            addText(match.getName(), match.getName());
        }
    }
}
