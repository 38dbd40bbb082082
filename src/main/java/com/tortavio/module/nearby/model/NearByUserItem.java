package com.tortavio.module.nearby.model;

/**
 * Server reply of CommonUserAPI.getRecommendFriends, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class NearByUserItem {
}
