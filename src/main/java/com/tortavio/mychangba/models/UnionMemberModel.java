package com.tortavio.mychangba.models;

/**
 * Server reply of CommonUserAPI.getUnionCashierConfig, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class UnionMemberModel {
}
