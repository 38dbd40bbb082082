package com.tortavio.models;

/**
 * Server reply of UserAPI.pickGiftPackage, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class PickRedPocketResult {
}
