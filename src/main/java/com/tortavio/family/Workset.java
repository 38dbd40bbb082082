package com.tortavio.family;

/**
 * Server reply of FamilyAPI.addFamilyWorkset, FamilyAPI.getFamilyWorksetInfo,
 * FamilyAPI.getFamilyWorksetList, filled by Gson. No code reads its fields yet, so it declares
 * none.
 */
public class Workset {
}
