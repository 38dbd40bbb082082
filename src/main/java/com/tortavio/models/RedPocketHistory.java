package com.tortavio.models;

/**
 * Server reply of UserAPI.getGiftPackageHistory, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class RedPocketHistory {
}
