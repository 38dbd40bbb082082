package com.tortavio.me.model;

/**
 * Server reply of UserAPI.getBackgroundByPgc, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class BackgroundModel {
}
