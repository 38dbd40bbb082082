package com.tortavio.message.models;

/**
 * Server reply of FamilyAPI.getFamilyTitleList, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class FamilyUserLevelList {
}
