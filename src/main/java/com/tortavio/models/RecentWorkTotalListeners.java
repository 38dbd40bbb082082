package com.tortavio.models;

/**
 * Server reply of CommonUserAPI.getRecentWorkListeners, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class RecentWorkTotalListeners {
}
