package com.tortavio.models;

/**
 * Server reply of CommonUserAPI.requestRecentVisitors, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class RecentVisitorMore {
}
