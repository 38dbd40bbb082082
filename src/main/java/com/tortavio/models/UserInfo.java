package com.tortavio.models;

/**
 * Server reply of UserAPI.getUserPersonalInfo, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class UserInfo {
}
