package com.tortavio.models;

/**
 * Server reply of UserAPI.likePhoto, UserAPI.unlikePhoto, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class PhotoLikeModel {
}
