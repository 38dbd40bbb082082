package com.tortavio.family.models;

/**
 * Server reply of FamilyAPI.getMemberTitleInfo, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class FamilyLevel {
}
