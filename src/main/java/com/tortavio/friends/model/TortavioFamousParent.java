package com.tortavio.friends.model;

/**
 * Server reply of UserAPI.getFamous, filled by Gson. No code reads its fields yet, so it declares
 * none.
 */
public class TortavioFamousParent {
}
