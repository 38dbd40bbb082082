package com.tortavio.friends.model;

/**
 * Server reply of CommonUserAPI.getRecommendFriendsTab, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class FindFriendTabModel {
}
