package com.tortavio.models;

/**
 * Server reply of LhKtvApi.getSearchHotWords (one hot search word), filled by Gson.
 */
public class SearchHotWord {
    private String word;

    public String getWord() {
        return word;
    }
}
