package com.tortavio.models;

/**
 * Server reply of BoardAPI.getAvailableAreas, BoardAPI.observeAvailableAreas, filled by Gson. No
 * code reads its fields yet, so it declares none.
 */
public class Area {
}
