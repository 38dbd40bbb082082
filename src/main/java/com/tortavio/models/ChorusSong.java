package com.tortavio.models;

/**
 * Server reply of DuetAPI.deleteDuetToMe, DuetAPI.loadDuet, DuetAPI.loadDuetListByUser, filled by
 * Gson. No code reads its fields yet, so it declares none.
 */
public class ChorusSong {
}
