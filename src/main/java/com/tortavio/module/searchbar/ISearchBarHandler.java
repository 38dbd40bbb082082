package com.tortavio.module.searchbar;

/**
 * What a search bar state's page may ask of the bar that shows it.
 */
public interface ISearchBarHandler {

    /**
     * Puts the keyword into the bar and submits it, as if the user had typed it and pressed search.
     */
    void search(String keyword);
}
