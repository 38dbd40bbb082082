package com.tortavio.module.searchbar.search.synthesize;

/**
 * Server reply of SongAPI.searchMixedByKeyword, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class SynthesizeSearch {
}
