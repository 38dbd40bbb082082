package com.tortavio.models;

/**
 * Server reply of UserAPI.uploadUniPhoto, UserAPI.uploadUniPhotoWithProgress, filled by Gson. No
 * code reads its fields yet, so it declares none.
 */
public class PictureID {
}
