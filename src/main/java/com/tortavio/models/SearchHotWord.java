package com.tortavio.models;

/**
 * Server reply of LhKtvApi.getSearchHotWords, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class SearchHotWord {
}
