package com.tortavio.module.user;

/**
 * Server reply of UserAPI.getUserStatus, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class UserStatus {
}
