package com.tortavio.models;

/**
 * Server reply of FamilyAPI.getFamilyLastWorkSet, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class FamilyLastWorkSet {
}
