package com.tortavio.family.models;

/**
 * Server reply of FamilyAPI.fetchFamilyWorksetUsers, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class WorksetVoteUserList {
}
