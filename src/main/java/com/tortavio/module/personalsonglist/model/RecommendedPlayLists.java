package com.tortavio.module.personalsonglist.model;

/**
 * Server reply of BoardAPI.observeRecommendedPlayLists, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class RecommendedPlayLists {
}
