package com.tortavio.family.models;

/**
 * Server reply of FamilyAPI.getFamilyMemberList, FamilyAPI.getFamilyMemberListForAt,
 * FamilyAPI.getFamilyNoActiveMemberList, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class FamilyAdminMember {
}
