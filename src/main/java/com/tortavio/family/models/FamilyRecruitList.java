package com.tortavio.family.models;

/**
 * Server reply of FamilyAPI.getRecruitFamilyList, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class FamilyRecruitList {
}
