package com.tortavio.models;

/**
 * Server reply of LiveAPI.getRoomAdminAndAnchor, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class AdminAndAnchorModel {
}
