package com.tortavio.friends.model;

/**
 * Server reply of UserAPI.getFamousMore, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class TortavioFamous {
}
