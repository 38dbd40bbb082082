package com.tortavio.module.ktv.square.model;

/**
 * Server reply of LiveAPI.getRecommendRoomsForNewUser, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class RecommendRoomForNew {
}
