package com.tortavio.module.feed.recommenddialog.model;

/**
 * Server reply of CommonUserAPI.getBackUserRecommendations, filled by Gson. No code reads its
 * fields yet, so it declares none.
 */
public class RecommendModel {
}
