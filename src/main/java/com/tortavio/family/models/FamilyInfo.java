package com.tortavio.family.models;

/**
 * Server reply of CommonUserAPI.getRecommendFamilies, FamilyAPI.createFamily,
 * FamilyAPI.fetchFamilyInfo, filled by Gson. No code reads its fields yet, so it declares none.
 */
public class FamilyInfo {
}
