package com.tortavio.module.regfollowguide.entity;

/**
 * Server reply of CommonUserAPI.getNewUserRecommendations, filled by Gson. No code reads its
 * fields yet, so it declares none.
 */
public class FollowRecommendEntity {
}
