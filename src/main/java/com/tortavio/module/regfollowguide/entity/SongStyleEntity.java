package com.tortavio.module.regfollowguide.entity;

/**
 * Server reply of CommonUserAPI.getNewUserSongStyles, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class SongStyleEntity {
}
