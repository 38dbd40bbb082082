package com.tortavio.module.userwork.model;

/**
 * Server reply of CommonUserAPI.getBroadcastPictures, CommonUserAPI.requestBroadcastPictures,
 * filled by Gson. No code reads its fields yet, so it declares none.
 */
public class UserWorkPictureModel {
}
