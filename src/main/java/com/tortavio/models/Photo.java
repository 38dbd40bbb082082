package com.tortavio.models;

/**
 * Server reply of CommonUserAPI.getRecommendGifs, CommonUserAPI.getUserPhotoInfo,
 * CommonUserAPI.requestUserPhotoInfo, filled by Gson. No code reads its fields yet, so it declares
 * none.
 */
public class Photo {
}
